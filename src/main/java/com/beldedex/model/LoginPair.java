/*
 * Plain data holder of two public string fields, without behavior.
 */
package com.beldedex.model;

public class LoginPair {
	public String title;
	public String count;
}
