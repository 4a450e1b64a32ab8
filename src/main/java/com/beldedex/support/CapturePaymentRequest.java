package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * POSTs the capture action as a form body instead of the JSON body JsonObjectRequest would send.
 */
class CapturePaymentRequest extends JsonObjectRequest {
	
	final InvoiceFragment owner;
	
	CapturePaymentRequest(InvoiceFragment f, int method, String url,
			JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		
		owner = f;
	}
	
	@Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] getBody() {
    	// Starts from the endpoint's base query. It then adds the action and the id of the invoice
    	// held in the owner's invoice.
    	Uri.Builder queryBuilder = owner.endpoints.buildQuery();
    	queryBuilder.appendQueryParameter("action", "capturepayment");
        queryBuilder.appendQueryParameter("invoiceid", owner.invoice.invoiceId);
        Uri params = queryBuilder.build();
        return params.getEncodedQuery().getBytes();
    }
}
