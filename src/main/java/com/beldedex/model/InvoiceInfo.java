package com.beldedex.model;

public class InvoiceInfo {

	public String invoiceId;
	public String invoiceStatus;
	public String invoiceDate;
	public String dueDate;
	public String total;
	public String currency;

}
