package com.beldedex.whmcs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the registration id locally only after the server reports success.
 */
class AdminUpdateListener implements com.a.a.y {
    final MainActivity activity;

    AdminUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void a(Object response) {
        handleUpdateResponse((JSONObject) response);
    }

    public void handleUpdateResponse(JSONObject jsonObject) {
        try {
            String result = jsonObject.getString("result");
            if (result.contains("success")) {
                // A failed report leaves the id unstored.
                activity.storeRegistrationId(activity.context, activity.registrationId);
            } else if (result.contains("error")) {
                // error responses are ignored
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
