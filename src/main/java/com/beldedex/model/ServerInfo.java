/*
 * Plain data holder of four public string fields, without behavior.
 */
package com.beldedex.model;

public class ServerInfo {

	public String name;
	public String type;
	public String module;
	public String payType;

}
