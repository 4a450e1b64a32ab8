/*
 * Plain data holder of four public string fields, without behavior.
 */
package com.beldedex.model;

public class TicketInfo {

	public String id;
	public String subject;
	public String name;
	public String custom;

}
