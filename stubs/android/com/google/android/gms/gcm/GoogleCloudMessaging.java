// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm, not served):
// register answers a new random registration id instead of asking Google's servers.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) instance = new GoogleCloudMessaging();
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }
}
