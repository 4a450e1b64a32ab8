package com.beldedex.support;

import org.json.JSONObject;

class StatsResponseListener implements com.a.a.y<JSONObject> {

	final HomeFragment owner;
	
	StatsResponseListener(HomeFragment statsfragment){
		owner = statsfragment;
	}
	
	/**
	 * Passes the response to HomeFragment.parseStats, which handles both result kinds.
	 */
	@Override
	public void a(JSONObject response) {
		owner.parseStats(response);
	}

}
