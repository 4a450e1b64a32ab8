/*
 * Passes each stats reply straight to the home fragment's parseStats, which parses it, displays it
 * and closes the progress dialog.
 */
package com.beldedex.support;

import org.json.JSONObject;

class StatsResponseListener implements com.android.volley.Response.Listener<JSONObject> {

	final HomeFragment owner;
	
	StatsResponseListener(HomeFragment statsfragment){
		owner = statsfragment;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		owner.parseStats(response);
	}

}
