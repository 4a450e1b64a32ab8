/*
 * Holds one registered domain of a client as public fields. id is an int; the dates, amounts and
 * flags are all kept as strings as received.
 */
package com.beldedex.model;

public class ClientDomain {

	public int id;
	public String domainName;
	public String registrar;
	public String regPeriod;
	public String firstPaymentAmount;
	public String recurringAmount;
	public String paymentMethod;
	public String paymentMethodName;
	public String regDate;
	public String expiryDate;
	public String nextDueDate;
	public String status;
	public String subscriptionId;
	public String dnsManagement;
	public String emailForwarding;
	public String idProtection;
	public String doNotRenew;
	public String notes;
	public String orderId;

}
