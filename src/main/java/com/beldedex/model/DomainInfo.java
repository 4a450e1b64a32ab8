package com.beldedex.model;

public class DomainInfo {

	public String domainName;
	public String registrar;
	public String registrationDate;
	public String expiryDate;
	public String nameserver1;
	public String nameserver2;

}
