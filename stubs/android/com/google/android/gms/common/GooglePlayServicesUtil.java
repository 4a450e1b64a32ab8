// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (play-services, not served):
// always answers 0 (ConnectionResult.SUCCESS, services available).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
