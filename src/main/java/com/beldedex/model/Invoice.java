/*
 * Holds one invoice's summary as public strings. Being Serializable, it can be passed whole inside
 * a Bundle or Intent.
 */
package com.beldedex.model;

public class Invoice implements java.io.Serializable {

	public String invoiceId;
	public String userId;
	public String status;
	public String date;
	public String dueDate;
	public String datePaid;
	public String total;
	public String subtotal;
	public String credit;
	public String balance;
	public String paymentMethod;
	public String clientName;

}
