package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class EmailTemplatesRequest extends com.a.a.a.m
{

	final ClientSearchFragment fragment;
	
	EmailTemplatesRequest(ClientSearchFragment fragment, int method,
			String url, JSONObject jsonRequest,
			com.a.a.y<JSONObject> listener, com.a.a.x errorListener)
	{
		super(method, url, jsonRequest, listener, errorListener);
		
		this.fragment = fragment;
	}
	
	 @Override
	    public String p() {
	        return "application/x-www-form-urlencoded";
	    }

	    @Override
	    public byte[] q() {


	        Uri.Builder builder = fragment.api.buildQuery();
	        builder.appendQueryParameter("action", "getemailtemplates");
	        // Asks only for templates of type general.
	        builder.appendQueryParameter("type", "general");


	        Uri uri = builder.build();

	        String query = uri.getEncodedQuery();

	        return query.getBytes();
	    }

}
