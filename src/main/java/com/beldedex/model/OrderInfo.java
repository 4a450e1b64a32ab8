/*
 * Plain data holder of six public string fields, without behavior.
 */
package com.beldedex.model;

public class OrderInfo {

	public String id;
	public String type;
	public String relId;
	public String description;
	public String amount;
	public String taxed;

}
