package com.beldedex.whmcs;

// Trackers used by the app.
public enum TrackerId
{
 /**
  * Passed to AppController.getTracker. SplashActivity and WebActivity both use APP_TRACKER.
  */
 APP_TRACKER,
 GLOBAL_TRACKER;
}
