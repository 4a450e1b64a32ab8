/*
 * Holds one quote's customer, stage and totals as public strings. It is Serializable, so it can be
 * passed whole in a Bundle. No serialVersionUID is declared, so adding or removing a field changes
 * the computed one.
 */
package com.beldedex.model;

public class Quote implements java.io.Serializable {

	public String id;
	public String userId;
	public String address1;
	public String address2;
	public String adminNotes;
	public String customerNotes;
	public String proposal;
	public String city;
	public String companyName;
	public String country;
	public String currency;
	public String dateAccepted;
	public String dateCreated;
	public String dateSent;
	public String validUntil;
	public String email;
	public String firstName;
	public String lastName;
	public String lastModified;
	public String phoneNumber;
	public String postcode;
	public String stage;
	public String state;
	public String subject;
	public String subtotal;
	public String tax1;
	public String tax2;
	public String total;

}
