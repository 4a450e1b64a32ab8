/*
 * Shows a splash layout, reports the screen view to Google Analytics, and starts a SplashTimer
 * thread that opens the main screen after a pause. The activity finishes itself in onPause, so it
 * is removed once the next screen covers it. onStart and onStop report the activity's start and
 * stop to analytics.
 */
package com.beldedex.whmcs;

import android.app.Activity;
import android.os.Bundle;

/**
 *  Splash screen shown at the start of the application.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		com.google.android.gms.analytics.Tracker t = ((AppController)getApplication()).getTracker(TrackerId.APP_TRACKER);
		t.setScreenName("Splash");
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		Thread splashTimer = new SplashTimer(this);
        splashTimer.start();		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		finish();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	    com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	    com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
