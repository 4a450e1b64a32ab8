/*
 * Sends an add-billable-item call as a form-encoded POST body built from the values held by an
 * EditBillableItemFragment. Volley calls getBody when it sends the request, so the fragment's
 * fields are read at send time, not when the request is created. Which schedule fields go out
 * depends on whether invoiceAction mentions a due date or a recurrence.
 */
package com.beldedex.support;

import android.net.Uri;
import android.net.Uri.Builder;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class AddBillableItemRequest extends JsonObjectRequest {
	/**
	 * Supplies the session query builder and every value placed in the body.
	 */
	final EditBillableItemFragment fragment;

	AddBillableItemRequest(EditBillableItemFragment fragment, int method,
			String url, JSONObject jsonRequest, Listener listener,
			ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
	}
	
	@Override
	public String getBodyContentType() {
		// Paired with getBody, this makes the server see an HTML form post rather than JSON, while
		// JsonObjectRequest still parses the reply as JSON.
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Builder builder = fragment.billableItemApi.buildQuery();
		builder.appendQueryParameter("action", "addbillableitem");
		// clientId is static on EditBillableItemFragment and is turned into text by concatenation,
		// so 42 becomes "42".
		builder.appendQueryParameter("clientid", EditBillableItemFragment.clientId+""); 
		
		// Optional values are added only when non-null, so a missing field is left out of the body
		// rather than sent as an empty parameter.
		if (fragment.description!=null)
		builder.appendQueryParameter("description",
				fragment.description);
		builder.appendQueryParameter("invoiceaction",
				fragment.invoiceAction);
		if(fragment.hours!=null)
		builder.appendQueryParameter("hours", fragment.hours);
		if(fragment.amount!=null)
		builder.appendQueryParameter("amount", fragment.amount);
		
		
		// contains matches a substring, so "duedate" sends only the due date, while any value
		// containing "recur" also sends the recurrence parameters.
		if(fragment.invoiceAction.contains("duedate")){
			if(fragment.dueDate!=null)
			builder.appendQueryParameter("duedate", fragment.dueDate);
		} else if (fragment.invoiceAction.contains("recur")){
			if(fragment.dueDate!=null)
			builder.appendQueryParameter("duedate", fragment.dueDate);
			if(fragment.frequency!=null)
			builder.appendQueryParameter("recur", fragment.frequency);
			if(fragment.recurCycle!=null)
			builder.appendQueryParameter("recurcycle", fragment.recurCycle);
			if(fragment.repeatTime!=null)
			builder.appendQueryParameter("recurfor", fragment.repeatTime);

		}
		
		Uri uri = builder.build();
		// The encoded query is percent-escaped by Uri.Builder, so its bytes are plain ASCII
		// whatever the default charset is.
		return uri.getEncodedQuery().getBytes();
	}
	

}
