package com.beldedex.model;

public class AccountInfo {

	public String accountId;
	public String accountUsername;
	public String accountPassword;
	public String accountEmail;
	public String balance;
	public String accountCurrency;

}
