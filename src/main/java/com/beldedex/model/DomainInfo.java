/*
 * Plain data holder of six public string fields, without behavior.
 */
package com.beldedex.model;

public class DomainInfo {

	public String id;
	public String colour;
	public String name;
	public String discountPercent;
	public String suspTermExempt;
	public String separateInvoices;

}
