package com.beldedex.model;

public class LineItem {

	public String description;
	public String unitPrice;
	public String discount;
	public String taxable;
	public int quantity = 0;

}
