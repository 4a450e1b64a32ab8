/*
 * Error callback for MyService's stats request that only logs the failure, so that run shows no
 * notification.
 */
package com.beldedex.service;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class StatsErrorListener implements ErrorListener {
	
	final MyService service;
	StatsErrorListener(MyService service) {
		super();
		this.service = service;
	}
	
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Log.d("volley error in service", error.toString());
		
	}

	
}
