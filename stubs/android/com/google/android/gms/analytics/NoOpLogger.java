// Part of the stand-in for Google Analytics v4 (not served): the Logger that
// GoogleAnalytics.getLogger() returns; it keeps no level and logs nothing.
package com.google.android.gms.analytics;

class NoOpLogger implements Logger {
    @Override
    public void setLogLevel(int level) {
    }
}
