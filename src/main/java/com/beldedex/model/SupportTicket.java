/*
 * Holds one support ticket's summary as public strings. It is Serializable, so it can be carried
 * whole inside a Bundle or Intent.
 */
package com.beldedex.model;

public class SupportTicket implements java.io.Serializable {

	public String ticketId;
	public String tid;
	public String deptId;
	public String departmentId;
	public String departmentName;
	public String userId;
	public String code;
	public String name;
	public String email;
	public String ccEmails;
	public String date;
	public String subject;
	public String status;
	public String priority;
	public String flag;
	public String service;
	public String lastReply;
	public String admin;

}
