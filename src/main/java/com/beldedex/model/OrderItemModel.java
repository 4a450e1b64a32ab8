/*
 * Holds one line of an order as public strings, with no behaviour.
 */
package com.beldedex.model;

public class OrderItemModel {

	public String type;
	public String relId;
	public String product;
	public String productType;
	public String domain;
	public String billingCycle;
	public String amount;
	public String status;

}
