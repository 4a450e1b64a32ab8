/*
 * Handles the server's reply to the registration update. A success result stores the current
 * registration id for the app context, while error results and unparsable replies change nothing.
 */
package com.beldedex.whmcs;

import org.json.JSONException;
import org.json.JSONObject;

class AdminUpdateListener implements com.android.volley.Response.Listener {
    final MainActivity activity;

    AdminUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onResponse(Object response) {
        handleUpdateResponse((JSONObject) response);
    }

    public void handleUpdateResponse(JSONObject jsonObject) {
        try {
            String result = jsonObject.getString("result");
            if (result.contains("success")) {
                activity.storeRegistrationId(activity.appContext, activity.registrationId);
            } else if (result.contains("error")) {
                // error responses are ignored
            }
        } catch (JSONException e) {
            // A reply with no result key lands here and is only logged.
            e.printStackTrace();
        }
    }
}
