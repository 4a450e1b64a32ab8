/*
 * Plain data holder of six public string fields, without behavior.
 */
package com.beldedex.model;

public class ClientContact {

	public String userId;
	public String name;
	public String email;
	public String date;
	public String message;
	public String admin;

}
