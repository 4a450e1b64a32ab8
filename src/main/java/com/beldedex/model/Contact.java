/*
 * Holds one contact of a client as public fields: address, phone, account flags and the
 * per-category email settings. id is an int; every other field is a string.
 */
package com.beldedex.model;

public class Contact {

	public int id;
	public String userId;
	public String name;
	public String firstName;
	public String lastName;
	public String companyName;
	public String email;
	public String address;
	public String city;
	public String state;
	public String postcode;
	public String country;
	public String phoneNumber;
	public String subAccount;
	public String permissions;
	public String generalEmails;
	public String invoiceEmails;
	public String supportEmails;
	public String productEmails;
	public String domainEmails;
	public String affiliateEmails;

}
