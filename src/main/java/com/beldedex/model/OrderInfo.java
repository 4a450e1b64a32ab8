package com.beldedex.model;

public class OrderInfo {

	public String orderId;
	public String orderDate;
	public String amount;
	public String paymentMethod;
	public String orderStatus;
	public String orderProduct;

}
