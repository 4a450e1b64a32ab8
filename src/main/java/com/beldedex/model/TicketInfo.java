package com.beldedex.model;

public class TicketInfo {

	public String ticketId;
	public String subject;
	public String ticketStatus;
	public String department;

}
