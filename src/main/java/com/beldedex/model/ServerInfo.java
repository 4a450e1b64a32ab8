package com.beldedex.model;

public class ServerInfo {

	public String hostname;
	public String ipAddress;
	public String serverUsername;
	public String serverPassword;

}
