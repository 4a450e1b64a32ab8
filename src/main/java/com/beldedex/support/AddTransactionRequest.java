/*
 * Posts an add-transaction call as a URL-encoded form, reading each field from the owning
 * AddTransactionFragment only when Volley asks for the body. The builder returned by the
 * fragment's repository.buildQuery() is extended with the action and the form fields, so the
 * fragment's text fields must hold their values before the request is queued.
 */
package com.beldedex.support;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

class AddTransactionRequest extends com.android.volley.toolbox.JsonObjectRequest {

	final AddTransactionFragment owner;

	AddTransactionRequest(AddTransactionFragment owner, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.owner = owner;

	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder builder = owner.repository.buildQuery();
		builder.appendQueryParameter("action", "addtransaction");
		// userid goes out only when a client id is set; a null or empty id leaves the parameter
		// out entirely rather than sending it blank.
		if(!TextUtils.isEmpty(owner.clientId)){
			builder.appendQueryParameter("userid", owner.clientId);
		}
		builder.appendQueryParameter("invoiceid", owner.invoiceIdText);
		builder.appendQueryParameter("amountin", owner.amountInText);
		builder.appendQueryParameter("fees", owner.feesText);
		builder.appendQueryParameter("transid", owner.transactionIdText);
		builder.appendQueryParameter("description", owner.descriptionText);
		builder.appendQueryParameter("amountout", owner.amountOutText);
		builder.appendQueryParameter("date", owner.dateText);
		builder.appendQueryParameter("credit", owner.creditText);
		builder.appendQueryParameter("paymentmethod", owner.payMethodId);
		// The encoded query text becomes the body, matching the form type from getBodyContentType().
		return builder.build().getEncodedQuery().getBytes();

	}
	
}
