/*
 * Plain data holder of two public string fields, without behavior.
 */
package com.beldedex.model;

public class NameValuePair {

	public String name;
	public String value;

}
