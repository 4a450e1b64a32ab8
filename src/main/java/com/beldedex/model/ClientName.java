/*
 * Holds four strings; toString joins first and last name with a space.
 */
package com.beldedex.model;

public class ClientName {

	public String id;
	public String firstName;
	public String lastName;
	public String email;

	@Override
	public String toString() {
		return firstName + " " + lastName;
	}

}
