// Stand-in for com.google.android.gms.analytics.Logger (Google Analytics v4, not served).
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);
}
