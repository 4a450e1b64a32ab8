package com.beldedex.model;

public class ProductInfo {

	public String productId;
	public String productName;
	public String status;
	public String billingCycle;
	public String price;

}
