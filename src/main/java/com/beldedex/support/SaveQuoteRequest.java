/*
 * Volley request that creates or updates a quote with a form-encoded body. Two flags fixed at
 * construction choose the action and whether the client is sent as a user id or as full contact
 * details. The other values are read from the fragment when Volley builds the body, so they must
 * be set before the request goes out.
 */
package com.beldedex.support;

import android.net.Uri;
import android.util.Base64;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beldedex.model.CartItem;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

class SaveQuoteRequest extends JsonObjectRequest {
	final NewQuoteFragment owner;
	/**
	 * These flags are unboxed in getBody, so neither may be null.
	 */
	private final Boolean isUpdate, isNewClient;
	SaveQuoteRequest(NewQuoteFragment owner, int method, String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener, Boolean isUpdate, Boolean isNewClient) {
		super(method, url, jsonRequest, listener, errorListener);
		this.owner = owner;
		this.isUpdate = isUpdate;
		this.isNewClient = isNewClient;
	}
	
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}
	
	@Override
	public byte[] getBody() {
		Uri.Builder params = owner.quoteApi.buildQuery();
		if (isUpdate) {
			params.appendQueryParameter("action", "updatequote");
			params.appendQueryParameter("quoteid", NewQuoteFragment.editingQuote.id);
		} else {
			params.appendQueryParameter("action", "createquote");
		}
		// The currency is sent only with a new client's details; an existing client is identified
		// by user id alone.
		if (!isNewClient) {
			params.appendQueryParameter("userid", owner.clientId + "");
		} else {
			params.appendQueryParameter("firstname", owner.firstName);
			params.appendQueryParameter("lastname", owner.lastName);
			params.appendQueryParameter("companyname", owner.clientCompany);
			params.appendQueryParameter("email", owner.clientEmail);
			params.appendQueryParameter("address1", owner.clientAddress);
			params.appendQueryParameter("city", owner.clientCity);
			params.appendQueryParameter("state", owner.clientState);
			params.appendQueryParameter("postcode", owner.clientPostcode);
			params.appendQueryParameter("country", owner.clientCountry);
			params.appendQueryParameter("phonenumber", owner.clientPhone);
			params.appendQueryParameter("currency", owner.currencyCode);
		} 
	    params.appendQueryParameter("subject", owner.subject);
	    params.appendQueryParameter("stage", owner.stageName);
	    if (owner.validUntil != null)
	    	params.appendQueryParameter("validuntil", owner.validUntil);
	    // The line items are serialized, encoded as UTF-8, then Base64. Base64.DEFAULT inserts
	    // line breaks, which the query builder percent-encodes. They are sent only when isEditing
	    // is false.
	    String array1 = CartItem.serializeItems(owner.lineItems);
		byte[] array;
		try {
			array = array1.getBytes("UTF-8");
			System.out.println("array " + array);
		    if (!owner.isEditing)
		    	params.appendQueryParameter("lineitems", Base64.encodeToString(array,Base64.DEFAULT));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    
	    // datecreated is sent only when non-empty. validuntil, by contrast, is sent whenever it is
	    // non-null, even as an empty string.
	    if (owner.dateCreated != null &&  owner.dateCreated.length() > 0) {
	    	params.appendQueryParameter("datecreated", owner.dateCreated);
	    }
	    	params.appendQueryParameter("proposal", owner.proposalText);
	    params.appendQueryParameter("customernotes", owner.customerText);
	    params.appendQueryParameter("adminnotes", owner.adminText);
	    return params.build().getEncodedQuery().getBytes();
	}

}
