package com.beldedex.model;

public class ClientName {

	public String title;
	public String firstName;
	public String lastName;
	public String suffix;

	@Override
	public String toString() {
		return firstName + " " + lastName;
	}

}
