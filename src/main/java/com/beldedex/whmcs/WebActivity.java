/*
 * Loads a payment page in a WebView by posting the server domain as form data, after clearing all
 * cookies, and records the screen and the domain with analytics. A back press opens a yes/no
 * dialog instead of leaving: WebExitListener clears cookies again and finishes the activity, and
 * WebStayListener does nothing. Page loading is watched by a PageLoadClient that is given this
 * activity.
 */
package com.beldedex.whmcs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import android.app.ProgressDialog;

import org.apache.http.util.EncodingUtils;

/**
 * 
 *	Screen showing the payment page in a WebView.
 *
 */
public class WebActivity extends Activity {

	WebView webView;
	ProgressDialog progressDialog;

	private void confirmExit() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(R.string.alert));
		dialogBuilder.setMessage(getString(R.string.r_u_sure));

        dialogBuilder.setPositiveButton(getString(R.string.yes),new WebExitListener(this));

		dialogBuilder.setNegativeButton(getString(R.string.noo), new WebStayListener(this));

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Replaces the default back behaviour, so back never closes the page without the confirm
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		confirmExit();
	}
	
	@SuppressLint("SetJavaScriptEnabled") @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		progressDialog = new ProgressDialog(this);

		webView = (WebView) findViewById(R.id.webView);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// Enabling DOM storage
		webSettings.setDomStorageEnabled(true);

		webView.setWebViewClient(new PageLoadClient(this));

		Bundle intentData = getIntent().getExtras();
		// getExtras() returns null when the intent has no extras, so the starting intent must
		// supply ServerDomain.
		String domain = intentData.getString("ServerDomain");
		String url = "domainname=" + domain;
		
		// Clears cookies from earlier sessions before the page is requested.
		CookieManager.getInstance().removeAllCookie();
		webView.postUrl(getResources().getString(R.string.paymenturl), EncodingUtils.getBytes(url, "BASE64"));

		com.google.android.gms.analytics.Tracker t = ((AppController)getApplication()).getTracker(TrackerId.APP_TRACKER);
		t.setScreenName("Payment Screen");
		t.set("domain", domain);
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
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
