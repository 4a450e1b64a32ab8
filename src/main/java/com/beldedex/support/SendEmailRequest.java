/*
 * POSTs a sendemail action for the owner's invoice, naming the message through owner.messageName,
 * which InvoiceTypeChangeListener sets. Both values are read only when Volley builds the body. A
 * radio choice made after the request is created but before it is sent is therefore still used.
 */
package com.beldedex.support;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

class SendEmailRequest extends JsonObjectRequest {
	
	final InvoiceFragment owner;
	
	SendEmailRequest(InvoiceFragment f, int method, String url,
			JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		
		owner = f;
	}
	
	@Override
    public String getBodyContentType() {
        // The body is URL-encoded pairs, so the inherited JSON content type is replaced.
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] getBody() {
    	Uri.Builder queryBuilder = owner.endpoints.buildQuery();
    	queryBuilder.appendQueryParameter("action", "sendemail");
        // This action takes the invoice id under the key id, not invoiceid.
        queryBuilder.appendQueryParameter("id", owner.invoice.invoiceId);
        queryBuilder.appendQueryParameter("messagename", owner.messageName);
        // the full query carries the API credentials, so only the message name is logged
        Log.d("invoice email params", "messagename=" + owner.messageName);
        Uri params = queryBuilder.build();
        return params.getEncodedQuery().getBytes();
    }
}
