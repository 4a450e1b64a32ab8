package com.beldedex.model;

public class ClientAddress {

	public String address1;
	public String address2;
	public String city;
	public String postcode;

}
