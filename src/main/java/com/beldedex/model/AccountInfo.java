/*
 * Plain data holder of six public string fields, without behavior.
 */
package com.beldedex.model;

public class AccountInfo {

	public String id;
	public String date;
	public String username;
	public String description;
	public String userId;
	public String ipAddress;

}
