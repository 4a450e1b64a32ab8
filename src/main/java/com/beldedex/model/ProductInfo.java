/*
 * Plain data holder of five public string fields, without behavior.
 */
package com.beldedex.model;

public class ProductInfo {

	public String id;
	public String date;
	public String title;
	public String published;
	public String announcement;

}
