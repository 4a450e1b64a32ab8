/*
 * POSTs a getpaymentmethods action as a form body built from the owner's endpoints. It carries no
 * invoice data, and its JSON reply goes to the listener passed to the constructor.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

class FetchPaymentMethodsRequest extends JsonObjectRequest {
	
	final InvoiceFragment owner;
	
	FetchPaymentMethodsRequest(InvoiceFragment f, int method, String url,
			JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		
		owner = f;
	}
	
	@Override
    public String getBodyContentType() {
        // The body is URL-encoded pairs, not JSON, so the inherited content type is replaced.
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] getBody() {
    	Uri.Builder queryBuilder = owner.endpoints.buildQuery();
    	queryBuilder.appendQueryParameter("action", "getpaymentmethods");
        Uri params = queryBuilder.build();
        // Only the base query plus the action is sent.
        return params.getEncodedQuery().getBytes();
    }
}
