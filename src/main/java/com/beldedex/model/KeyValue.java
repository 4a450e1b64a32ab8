package com.beldedex.model;

/**
 * A key-value pair of strings with a count.
 */
public class KeyValue {

	public String key;
	public String value;
	public int count = 0;

}
