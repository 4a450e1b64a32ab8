/*
 * Volley POST that sends one email template to one client. The client id and template name are
 * fixed at construction. The form body is built from the session's base query when Volley asks for
 * it.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class SendEmailRequest2 extends com.android.volley.toolbox.JsonObjectRequest
{

	final ClientSearchFragment fragment;
	
	private final String clientId;
	private final String messageName;

	SendEmailRequest2(ClientSearchFragment fragment, int method,
			String url, JSONObject jsonRequest,
			com.android.volley.Response.Listener<JSONObject> listener, com.android.volley.Response.ErrorListener errorListener, String id, String templatename)
	{
		super(method, url, jsonRequest, listener, errorListener);
		
		this.fragment = fragment;
		
		clientId = id;
		messageName = templatename;
	}
	
	@Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {


        Uri.Builder builder = fragment.api.buildQuery();
        builder.appendQueryParameter("action", "sendemail");
        // Both values are appended as given, and Uri.Builder percent-encodes them. A template name
        // with spaces is therefore sent encoded in the query returned below.
        builder.appendQueryParameter("id", clientId);
        builder.appendQueryParameter("messagename", messageName);



        Uri uri = builder.build();

        String query = uri.getEncodedQuery();
        return query.getBytes();

    }

}
