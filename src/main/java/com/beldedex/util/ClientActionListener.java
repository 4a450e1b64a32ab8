/*
 * Turns the JSON reply to a client action into one call on the sender's ActionCallback. It reports
 * success, the server's error message, or false with an empty message.
 */
package com.beldedex.util;

import org.json.JSONException;
import org.json.JSONObject;

class ClientActionListener implements com.android.volley.Response.Listener {
    final ClientActionSender owner;

    ClientActionListener(ClientActionSender owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            String result = response.getString("result");
            // Substring tests run success first, so a result containing both words counts as
            // success, and a result with neither word gives no callback.
            if (result.contains("success")) {
                owner.listener.onResult(true, "");
            } else if (result.contains("error")) {
                owner.listener.onResult(false, response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.listener.onResult(false, "");
        }
    }
}
