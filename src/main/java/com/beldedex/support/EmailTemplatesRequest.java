/*
 * Volley POST that asks for general email templates, form-encoded like the other requests here.
 * The body starts from the session's base query and adds the action and type.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class EmailTemplatesRequest extends com.android.volley.toolbox.JsonObjectRequest
{

	final ClientSearchFragment fragment;
	
	EmailTemplatesRequest(ClientSearchFragment fragment, int method,
			String url, JSONObject jsonRequest,
			com.android.volley.Response.Listener<JSONObject> listener, com.android.volley.Response.ErrorListener errorListener)
	{
		super(method, url, jsonRequest, listener, errorListener);
		
		this.fragment = fragment;
	}
	
	 @Override
	    public String getBodyContentType() {
	        return "application/x-www-form-urlencoded";
	    }

	    @Override
	    public byte[] getBody() {


	        Uri.Builder builder = fragment.api.buildQuery();
	        builder.appendQueryParameter("action", "getemailtemplates");
	        builder.appendQueryParameter("type", "general");


	        Uri uri = builder.build();

	        // The encoded query string is sent as the form body, ending in
	        // action=getemailtemplates&type=general.
	        String query = uri.getEncodedQuery();

	        return query.getBytes();
	    }

}
