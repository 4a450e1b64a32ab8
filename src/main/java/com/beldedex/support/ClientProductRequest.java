package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Form-encoded getclientsproducts request for the service selected in the fragment.
 */
class ClientProductRequest extends m {
    final ClientProductFragment owner;

    ClientProductRequest(ClientProductFragment clientProductFragment, int method, String url, JSONObject jsonRequest, y listener, x errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        owner = clientProductFragment;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        Uri.Builder builder = owner.apiConfig.buildQuery();
        builder.appendQueryParameter("action", "getclientsproducts");
        // Both ids come from the static fields set in newInstance, so they belong to the most
        // recently created instance.
        builder.appendQueryParameter("serviceid", owner.serviceId);
        builder.appendQueryParameter("clientid", owner.clientId+"");

        Uri uri = builder.build();
        return uri.getEncodedQuery().getBytes();
    }
}
