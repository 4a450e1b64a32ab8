/*
 * Builds the form-encoded POST for one page of services, reading the fragment's state when Volley
 * asks for the body: the client filter, the selected product filter, and the page window from
 * startNumber and pageSize.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beldedex.model.ClientInfo;

import org.json.JSONObject;

class ProductsRequest extends JsonObjectRequest {


    final ProductServicesFragment fragment;

    ProductsRequest(ProductServicesFragment fragment, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.fragment = fragment;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    public byte[] getBody() {
        Uri.Builder parameters = fragment.urlBuilder.buildQuery();
        parameters.appendQueryParameter("action", "getclientsproducts");
        // 0 means all clients, so no clientid field is sent.
        if (fragment.clientId != 0)
            parameters.appendQueryParameter("clientid", fragment.clientId + "");
        if (!fragment.productOptions.isEmpty())
        {
        	// The spinner position indexes productOptions directly, because the spinner's adapter
        	// wraps that same list.
        	String pid = ((ClientInfo) fragment.productOptions.get(fragment.productSpinner.getSelectedItemPosition())).pid;
	        // The All entry has a null pid and is skipped; a pid of 5 sends pid=5.
	        if(pid != null && Integer.parseInt(pid) > 0)
	        	parameters.appendQueryParameter("pid", pid);
        }
        parameters.appendQueryParameter("limitstart", fragment.startNumber + "");
        parameters.appendQueryParameter("limitnum", fragment.pageSize + "");

        return parameters.build().getEncodedQuery().getBytes();
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        // The failed page's offset is taken back, so the next scroll asks for it again.
        fragment.loading = false;
        // Example: a failed page at 60 goes back to 30, and at 0 it stays 0.
        fragment.startNumber = Math.max(0, fragment.startNumber - fragment.pageSize);
        super.deliverError(error);
    }


}
