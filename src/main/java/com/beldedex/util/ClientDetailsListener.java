/*
 * Handles a client-details reply by storing the full name on the given Client and having the
 * adapter redraw. When the server reports an error, it shows the server's message in a dialog
 * instead.
 */
package com.beldedex.util;

import android.content.Context;
import android.widget.BaseAdapter;

import com.beldedex.model.Client;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ClientDetailsListener implements com.android.volley.Response.Listener {
    private final Client client;
    private final BaseAdapter adapter;
    private final Context context;

    ClientDetailsListener(Client client, BaseAdapter adapter, Context context) {
        this.client = client;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            String result = response.getString("result");
            if (result.contains("success")) {
                // The model changes before notifyDataSetChanged, so the redrawn views read the new
                // name.
                client.fullName = response.getString("fullname");
                adapter.notifyDataSetChanged();
            } else if (result.contains("error")) {
                new ErrorDialog(context, response.getString("message")).show();
            }
        } catch (JSONException e) {
            // Malformed replies are only logged, so no dialog appears and the list stays
            // unchanged.
            e.printStackTrace();
        }
    }
}
