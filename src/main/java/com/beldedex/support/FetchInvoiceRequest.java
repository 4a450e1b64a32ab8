/*
 * Builds its body only when Volley calls getBody, reading owner.endpoints and owner.invoice at
 * that moment. The invoice id must therefore be set before the request is sent. The JSON reply
 * goes to the constructor's listener.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * POSTs the getinvoice action as a form body for the invoice id held in the owner's invoice.
 */
class FetchInvoiceRequest extends JsonObjectRequest {
	
	final InvoiceFragment owner;
	
	FetchInvoiceRequest(InvoiceFragment f, int method, String url,
			JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		
		owner = f;
	}
	
	@Override
    public String getBodyContentType() {
        // Form encoding replaces the inherited JSON content type, matching the body built below.
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] getBody() {
    	Uri.Builder queryBuilder = owner.endpoints.buildQuery();
    	queryBuilder.appendQueryParameter("action", "getinvoice");
        queryBuilder.appendQueryParameter("invoiceid", owner.invoice.invoiceId);
        Uri params = queryBuilder.build();
        // Yields, for example, action=getinvoice&invoiceid=42 after the base parameters,
        // percent-encoded and ready as a POST body.
        return params.getEncodedQuery().getBytes();
    }
}
