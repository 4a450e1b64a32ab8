/*
 * Volley request for one page of clients, sent as a form-encoded POST. The body is built only when
 * Volley asks for it, from the fragment's search text and current startNumber. The fragment must
 * therefore set the offset before queueing the request.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class ClientListRequest extends com.android.volley.toolbox.JsonObjectRequest
{

	final ClientSearchFragment fragment;
	
	ClientListRequest(ClientSearchFragment fragment, int method,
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
        builder.appendQueryParameter("action", "getclients");

        // A blank or whitespace-only search adds no search parameter, so no filter is sent.
        String param = fragment.searchField.getText().toString();

        System.out.println("Param======" + param);


        if (param != null && param.trim().length() > 0) {

            builder.appendQueryParameter("search", param);
        }


        //build paging parameters
        builder.appendQueryParameter("limitstart", "" + fragment.startNumber);
        // limitstart is the offset from zero and limitnum the page size. With pageSize 30, the
        // third page sends limitstart=60.
        builder.appendQueryParameter("limitnum", "" + fragment.pageSize);


        Uri uri = builder.build();

        String query = uri.getEncodedQuery();

        return query.getBytes();
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        // The failed page's offset is taken back, so the next scroll asks for it again.
        fragment.loading = false;
        // The offset is clamped at zero, so a failure on the first page cannot leave a negative
        // offset.
        fragment.startNumber = Math.max(0, fragment.startNumber - fragment.pageSize);
        super.deliverError(error);
    }

}
