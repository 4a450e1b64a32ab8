/*
 * Starts a client-details fetch by storing a fresh session in a static field and queuing the
 * request under the productservices tag. ClientDetailsRequest reads that field when building its
 * body.
 */
package com.beldedex.util;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.volley.Request;
import com.beldedex.model.Client;
import com.beldedex.model.WhmcsSession;
import com.beldedex.whmcs.AppController;

public class ClientDetailsLoader {
    /**
     * ClientDetailsRequest.getBody reads this at send time, so each call replaces the session that
     * every still-queued request will use.
     */
    static WhmcsSession session;

    public static void loadClientDetails(Client client, Context context, ClientDetailsCallback callback, BaseAdapter adapter) {
        session = new WhmcsSession(context);
        ClientDetailsRequest request = new ClientDetailsRequest(Request.Method.POST, session.getApiEndpoint(), null, new ClientDetailsListener(client, adapter, context), ErrorListeners.createErrorListener(context), client);
        AppController.getInstance().addToRequestQueue(request, "productservices");
    }
}
