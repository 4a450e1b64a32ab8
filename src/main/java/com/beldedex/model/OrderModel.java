/*
 * Holds one order's details as public strings, including payment, promotion and fraud-check
 * fields. Amounts keep the currency prefix and suffix apart, so showing a price means joining the
 * three.
 */
package com.beldedex.model;

public class OrderModel {

	public String id;
	public String orderNum;
	public String userId;
	public String contactId;
	public String date;
	public String amount;
	public String currencyPrefix;
	public String currencySuffix;
	public String invoiceId;
	public String ipAddress;
	public String name;
	public String nameservers;
	public String notes;
	public String orderData;
	public String paymentMethod;
	public String paymentMethodName;
	public String paymentStatus;
	public String promoCode;
	public String promoType;
	public String promoValue;
	public String renewals;
	public String status;
	public String transferSecret;
	public String fraudData;
	public String fraudModule;
	public String fraudOutput;

}
