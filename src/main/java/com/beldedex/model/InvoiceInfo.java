/*
 * Plain data holder of six public string fields, without behavior.
 */
package com.beldedex.model;

public class InvoiceInfo {

	public String id;
	public String code;
	public String prefix;
	public String suffix;
	public String format;
	public String rate;

}
