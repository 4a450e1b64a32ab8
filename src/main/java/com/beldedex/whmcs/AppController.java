package com.beldedex.whmcs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.a.a.f;
import com.a.a.p;
import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.l;

import java.util.HashMap;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.a.a;
import org.acra.sender.HttpSender;

// crash reports are posted as JSON; the user is told with a toast
@a(C = R.string.toast_crash, F = 10000, O = HttpSender.Method.POST, P = HttpSender.Type.JSON, e = {ReportField.APP_VERSION_CODE,
		ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PACKAGE_NAME, ReportField.REPORT_ID,
		ReportField.BUILD, ReportField.STACK_TRACE}, j = "", k = "http://vendor.example/whmcs/reports/acra-report.php", r = ReportingInteractionMode.TOAST)
public class AppController extends Application {
	public static int sessionCount = 0;

	public static final String TAG = AppController.class.getSimpleName();

	
	private static Context appContext; // context for the whole Application


	private com.a.a.s requestQueue;
	private com.a.a.s fallbackRequestQueue;

	private static AppController instance;

	HashMap <TrackerId,l> trackers = new HashMap<TrackerId, l>();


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
	synchronized l getTracker(TrackerId trackerId)
	{
		if (!this.trackers.containsKey(trackerId))
		{
			c ga = c.a((Context) this);
			 
			ga.d().a(0);
			 l t = 
				        trackerId == TrackerId.APP_TRACKER ?ga.a("UA-XXXXXXXX-X"): ga.a(R.xml.global_tracker);

			t.c(true);
			
			this.trackers.put(trackerId,t);
		}

		return this.trackers.get(trackerId);
	}

	
	public void addToRequestQueue(p req) {
		req.a((Object) TAG);
		
		req.a(new f(2500,
                1,
		        1.0F)); // (timeoutMs, maxNumRetries, backoffMult)
		getRequestQueue().a(req);
	}

	public void addToRequestQueue(p req,

	String tag) {
		req.a(TextUtils.isEmpty(tag) ?(Object) TAG : (Object) tag);
		
		req.a(new f(2500,
                1,
		        1.0F));
		getRequestQueue().a(req);
		
	}
	
	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.a(tag);
		}
		if (fallbackRequestQueue !=null) {
			
			fallbackRequestQueue.a(tag);
		}	

	}

	public com.a.a.s getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = com.a.a.a.p.a(getApplicationContext());
		}

		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;
		appContext = this;
		ACRA.init(instance);
		
	}
	
}
