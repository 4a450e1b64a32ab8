package com.beldedex.model;

public class ClientContact {

	public String firstName;
	public String lastName;
	public String email;
	public String phone;
	public String company;
	public String fax;

}
