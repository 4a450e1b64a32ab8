/*
 * Background task that registers the device with Google Cloud Messaging, creating the client on
 * first use. It stores the id on the activity, sends it to the server and returns a status text.
 * That text is handed to onRegistrationResult on the main thread.
 */
package com.beldedex.whmcs;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask {
    final MainActivity activity;

    GcmRegisterTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    protected String doRegistrationInBackground(Void... voids) {
        try {
            if (activity.gcm == null) activity.gcm = GoogleCloudMessaging.getInstance(activity.appContext);
            // register is a blocking network call, which is why it runs inside doInBackground.
            activity.registrationId = activity.gcm.register(activity.senderId);

            String msg = "Device registered, registration ID=" + activity.registrationId;
            activity.sendRegistrationToServer();
            return msg;
        } catch (IOException e) {
            // After an IOException nothing is sent and registrationId keeps its earlier value.
            return "Error :" + e.getMessage();
        }
    }

    protected void onRegistrationResult(String result) {
    }

    @Override
    protected Object doInBackground(Object... voids) {
        // The untyped AsyncTask passes Object varargs; these are dropped and the Void version is
        // called with none.
        return doRegistrationInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        onRegistrationResult((String) result);
    }
}
