/*
 * Reads a client-details reply and shows the client's name as the fragment's title. When the
 * server reports an error, it shows a fixed error dialog instead.
 */
package com.beldedex.util;

import com.beldedex.support.BaseFragment;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ClientInfoListener implements com.android.volley.Response.Listener {
    private final BaseFragment fragment;

    ClientInfoListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            String result = response.getString("result");
            if (result.contains("success")) {
                // The title is the first and last name joined by one space; a missing key throws,
                // and the title is left as it was.
                fragment.setTitle(response.getString("firstname") + " " + response.getString("lastname"));
            } else if (result.contains("error")) {
                // Uses the fragment's activity as the dialog context and ignores the server's own
                // message text.
                new ErrorDialog(fragment.activity, "Error Getting Client Info").show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
