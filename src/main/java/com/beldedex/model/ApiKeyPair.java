/*
 * Plain data holder of two public string fields, without behavior.
 */
package com.beldedex.model;

public class ApiKeyPair {

	public String module;
	public String displayName;
}
