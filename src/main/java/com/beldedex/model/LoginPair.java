package com.beldedex.model;

public class LoginPair {
	public String username;
	public String password;
}
