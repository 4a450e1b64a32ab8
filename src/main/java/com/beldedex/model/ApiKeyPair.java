package com.beldedex.model;

public class ApiKeyPair {

	public String key;
	public String secret;
}
