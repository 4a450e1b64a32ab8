/*
 * Application object that holds the process-wide shared services. onCreate records it as the
 * singleton and the application context and starts ACRA crash reporting, so getInstance returns
 * null before that. Every request goes through addToRequestQueue, which tags it and applies
 * Volley's default retry policy before adding it to one lazily created queue.
 * cancelPendingRequests drops requests by tag, and analytics trackers are created once per id and
 * cached.
 */
package com.beldedex.whmcs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

// crash reports are posted as JSON; the user is told with a toast
@ReportsCrashes(resToastText = R.string.toast_crash, connectionTimeout = 10000, httpMethod = HttpSender.Method.POST, reportType = HttpSender.Type.JSON, customReportContent = {ReportField.APP_VERSION_CODE,
		ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PACKAGE_NAME, ReportField.REPORT_ID,
		ReportField.BUILD, ReportField.STACK_TRACE}, formKey = "", formUri = "http://vendor.example/whmcs/reports/acra-report.php", mode = ReportingInteractionMode.TOAST)
public class AppController extends Application {
	public static int sessionCount = 0;

	// Default tag for requests added without one, so cancelPendingRequests(TAG) drops them
	// together.
	public static final String TAG = AppController.class.getSimpleName();

	
	private static Context appContext; // context for the whole Application


	private com.android.volley.RequestQueue requestQueue;
	private com.android.volley.RequestQueue fallbackRequestQueue;

	private static AppController instance;

	// One Tracker per id, only touched inside the synchronized getTracker.
	HashMap <TrackerId,Tracker> trackers = new HashMap<TrackerId, Tracker>();


	public static synchronized AppController getInstance() {
		return instance;
	}
	
	/**
	 * Returns the Android Application context
	 * @return Context the Android Application context
	 */
	public static Context getAppContext() {
	    return appContext;
	}


	/*
	 *  Returns the analytics tracker for the given id, creating it on first use
	 */    
	synchronized Tracker getTracker(TrackerId trackerId)
	{
		// The first call for an id builds the tracker: APP_TRACKER uses a property id string and
		// any other id uses the global_tracker XML config. Later calls return the cached one.
		if (!this.trackers.containsKey(trackerId))
		{
			GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
			 
			ga.getLogger().setLogLevel(0);
			 Tracker t = 
				        trackerId == TrackerId.APP_TRACKER ?ga.newTracker("UA-XXXXXXXX-X"): ga.newTracker(R.xml.global_tracker);

			t.enableAdvertisingIdCollection(true);
			
			this.trackers.put(trackerId,t);
		}

		return this.trackers.get(trackerId);
	}

	
	// Replaces any tag and retry policy already set on the request, so it can only be cancelled
	// with TAG.
	public void addToRequestQueue(Request req) {
		req.setTag(TAG);
		
		req.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
		        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(req);
	}

	public void addToRequestQueue(Request req,

	String tag) {
		// A null or empty tag falls back to TAG; a tag such as "getadmindetails" is kept, so
		// MainActivity.onPause can cancel it.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		
		req.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
		        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(req);
		
	}
	
	// Only queues that have been created are touched, so calling this before any request does
	// nothing.
	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
		if (fallbackRequestQueue !=null) {
			
			fallbackRequestQueue.cancelAll(tag);
		}	

	}

	public com.android.volley.RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built from the application context on first use, so the queue outlives any single
			// activity.
			requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
		}

		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Android creates the Application before other components, so getInstance callers in
		// services and activities find this set.
		instance = this;
		appContext = this;
		ACRA.init(instance);
		
	}
	
}
