/*
 * Holds one client product or service as public fields. Only pid is an int; every other field is a
 * string.
 */
package com.beldedex.model;

public class Client {

	public int pid;
	public String orderId;
	public String regDate;
	public String name;
	public String firstPaymentAmount;
	public String billingCycle;
	public String nextDueDate;
	public String status;
	public String groupName;
	public String id;
	public String clientId;
	public String fullName;

}
