/*
 * Requests the product catalogue that fills the service filter spinner, as a form-encoded POST
 * built from the fragment's WhmcsSession query plus the getproducts action. In loadProductOptions
 * its reply goes to ProductOptionsResponseListener.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

class ProductOptionsRequest extends JsonObjectRequest {


    final ProductServicesFragment fragment;

    ProductOptionsRequest(ProductServicesFragment fragment, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.fragment = fragment;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    public byte[] getBody() {
        Uri.Builder parameters = fragment.urlBuilder.buildQuery();
        parameters.appendQueryParameter("action", "getproducts");
        return parameters.build().getEncodedQuery().getBytes();
    }


}
