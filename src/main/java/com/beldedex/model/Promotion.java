/*
 * Holds one promotion code's settings as public strings, with no behaviour.
 */
package com.beldedex.model;

public class Promotion {

	public String id;
	public String code;
	public String type;
	public String recurring;
	public String value;
	public String startDate;
	public String expirationDate;
	public String uses;

}
