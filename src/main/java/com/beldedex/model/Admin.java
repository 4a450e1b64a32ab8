/*
 * Holds one admin user's account fields as public strings, with no behaviour.
 */
package com.beldedex.model;

public class Admin {

	public String adminId;
	public String username;
	public String allowedPermissions;
	public String departments;
	public String name;
	public String notes;
	public String requestTime;
	public String signature;

}
