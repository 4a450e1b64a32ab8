/*
 * Holds the callback, session and context, which each request and listener it creates reads
 * through its owner field. Each sendAction call queues one POST to the session's API endpoint.
 */
package com.beldedex.util;

import android.content.Context;

import com.android.volley.Request;
import com.beldedex.model.WhmcsSession;
import com.beldedex.whmcs.AppController;

public class ClientActionSender {
    WhmcsSession session;
    Context context;
    ActionCallback listener;

    public ClientActionSender(ActionCallback l, WhmcsSession whmcsSession, Context context) {
        this.session = whmcsSession;
        this.context = context;
        listener = l;
    }

    public void sendAction(String[] args) {
        // Network failures go to the dismissing handler, which closes the shared progress dialog
        // but never calls the ActionCallback.
        ClientActionRequest req = new ClientActionRequest(this, Request.Method.POST, session.getApiEndpoint(), null, new ClientActionListener(this), ErrorListeners.createDismissingErrorListener(context), args);
        AppController.getInstance().addToRequestQueue(req);
    }
}
