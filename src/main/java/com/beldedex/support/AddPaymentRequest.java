/*
 * Volley request that POSTs an addinvoicepayment action as a form body for the owning
 * InvoiceFragment's invoice. The payment fields are stored as strings in the constructor and
 * become parameters only when Volley calls getBody, so owner.endpoints and owner.invoice must be
 * set by then. Null or empty optional fields are left out of the body instead of being sent blank.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

class AddPaymentRequest extends JsonObjectRequest {
	
	final InvoiceFragment owner;
	private final String transId;
	private final String gateway;
	private final String amount;
	private final String fees;
	private final String noEmail;
	private final String paymentDate;
	
	AddPaymentRequest(InvoiceFragment f, int method, String url,
			JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener,
			String transId,
			String gateway,
			String amount,
			String fees,
			String noEmail, 
			String paymentDate) {
		super(method, url, jsonRequest, listener, errorListener);
		
		owner = f;
		this.transId = transId;
		this.gateway = gateway;
		this.amount = amount;
		this.fees = fees;
		this.noEmail = noEmail;
		this.paymentDate = paymentDate;
	}
	
	@Override
    public String getBodyContentType() {
        // Replaces the JSON content type inherited from JsonObjectRequest, because the body is
        // URL-encoded key=value pairs.
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] getBody() {
    	// Starts from the builder that endpoints.buildQuery returns. The action and invoice fields
    	// are appended after whatever it already holds.
    	Uri.Builder queryBuilder = owner.endpoints.buildQuery();
    	queryBuilder.appendQueryParameter("action", "addinvoicepayment");
        queryBuilder.appendQueryParameter("invoiceid", owner.invoice.invoiceId);
        if (transId != null && transId.length() > 0) {
        	queryBuilder.appendQueryParameter("transid", transId);
        }
        // Unlike the optional fields around it, gateway is appended even when empty.
        queryBuilder.appendQueryParameter("gateway", gateway);
        if (amount != null && amount.length() > 0) {
        	queryBuilder.appendQueryParameter("amount", amount);
        }
        if (fees != null && fees.length() > 0) {
        	queryBuilder.appendQueryParameter("fees", fees);
        }
        // noEmail is "true" when the Send email box is unticked; "false" sends no noemail.
        if ("true".equals(noEmail)) {
        	queryBuilder.appendQueryParameter("noemail", "true");
        }
        if (paymentDate != null && paymentDate.length() > 0) {
        	queryBuilder.appendQueryParameter("date", paymentDate);
        }
        Uri params = queryBuilder.build();
        // getEncodedQuery gives the percent-encoded text without a leading "?", for example
        // action=addinvoicepayment&invoiceid=42&gateway=x after the base parameters. That text is
        // the POST body.
        return params.getEncodedQuery().getBytes();
    }
}
