// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics v4, not served):
// accepts screen names, fields and hits and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
