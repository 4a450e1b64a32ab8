/*
 * Holds four public strings and an int id that defaults to zero.
 */
package com.beldedex.model;

public class LineItem {

	public String name;
	public String email;
	public String status;
	public String companyName;
	public int id = 0;

}
