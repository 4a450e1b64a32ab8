/*
 * Builds the form-encoded updateclient body from the owner fragment's string fields.
 * readFormFields fills those fields before saveClient queues this request, and Volley reads them
 * when it calls getBody. The client id comes from the fragment arguments, and the status is the
 * selected spinner text.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class UpdateClientRequest extends com.android.volley.toolbox.JsonObjectRequest {
	
	final ClientEditFragment owner;

	UpdateClientRequest(ClientEditFragment fragment, int method, String url, JSONObject body,
			com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, body, listener, errorListener);
		this.owner = fragment;
	}
	
    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] getBody() {
    	Uri.Builder builer = owner.apiSettings.buildQuery();
    	builer.appendQueryParameter("action", "updateclient");
    	builer.appendQueryParameter("clientid", String.valueOf(owner.clientId));
    	// appendQueryParameter encodes each value, so spaces or ampersands in names and addresses
    	// do not break the form body.
    	builer.appendQueryParameter("firstname", owner.firstName);
    	builer.appendQueryParameter("lastname", owner.lastName);
    	builer.appendQueryParameter("email", owner.email);
    	builer.appendQueryParameter("address1", owner.address1);
    	builer.appendQueryParameter("companyname", owner.companyName);
    	builer.appendQueryParameter("city", owner.city);
    	builer.appendQueryParameter("postcode", owner.postCode);
    	builer.appendQueryParameter("country", owner.country);
    	builer.appendQueryParameter("phonenumber", owner.phoneNumber);
    	builer.appendQueryParameter("credit", owner.credit);
    	builer.appendQueryParameter("status", owner.status);
    	
    	// The password is sent as password2 only when it is non-empty, so a blank password field
    	// adds no password parameter at all.
    	if(owner.password!=null && owner.password.length()>0 ){
    		builer.appendQueryParameter("password2", owner.password);
    	}
    	
    	
    	
    	
    	return builer.build().getEncodedQuery().getBytes();
    }

}
