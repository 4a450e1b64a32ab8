/*
 * Plain data holder of four public string fields, without behavior.
 */
package com.beldedex.model;

public class ClientAddress {

	public String id;
	public String name;
	public String awaitingReply;
	public String openTickets;

}
