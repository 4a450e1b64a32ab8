package com.beldedex.model;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class CartItem {

	public String itemId;
	public String itemDescription;
	public String itemQuantity;
	public String itemUnitPrice;
	public String itemDiscount;
	public String itemTaxable;
	public int itemIndex = 0;

	/**
	 * This method serializes a single cart item to its PHP equivalent.
	 *
	 * @param serialNumber the item number
	 * @param data         the actual cart item
	 * @return the PHP equivalent representation of the cart item
	 */
	public static String serializeItem(int serialNumber, CartItem data) {
		String stringWrapper = "s:%d:\"%s\";";
		String integerWrapper = "i:%s;";
		String booleanWrapper = "b:%d;";
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("i:%d;a:5:{", serialNumber))
		       .append("s:4:\"desc\";")
		       .append(String.format(stringWrapper, data.itemDescription.getBytes(Charset.forName("UTF-8")).length, data.itemDescription))
		       .append("s:3:\"qty\";")
		       .append(String.format(integerWrapper, data.itemQuantity))
		       .append("s:2:\"up\";")
		       .append(String.format(stringWrapper, data.itemUnitPrice.getBytes(Charset.forName("UTF-8")).length, data.itemUnitPrice))
		       .append("s:8:\"discount\";")
		       .append(String.format(stringWrapper, data.itemDiscount.getBytes(Charset.forName("UTF-8")).length, data.itemDiscount))
		       .append("s:7:\"taxable\";")
		       .append(String.format(booleanWrapper, data.itemTaxable.contains("true") ? 1 : 0))
		       .append("}");
		return builder.toString();
	}

	/**
	 * This method serializes a list of cart items into an equivalent PHP
	 * representation. String lengths are written as UTF-8 byte counts, as PHP
	 * counts them.
	 *
	 * @param list the list of cart items
	 * @return a serialized representation of the list
	 */
	public static String serializeItems(ArrayList list) {
		int count = list.size();
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("a:%d:{", list.size()));
		for (int index = 0; index < count; index++) {
			CartItem shoppingCartItem = (CartItem) list.get(index);
			builder.append(serializeItem(index, shoppingCartItem));
		}
		return builder.append("}").toString();
	}

}
