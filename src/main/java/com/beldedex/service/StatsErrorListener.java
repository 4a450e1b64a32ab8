package com.beldedex.service;

import android.util.Log;

import com.a.a.ad;
import com.a.a.x;

class StatsErrorListener implements x {
	
	final MyService service;
	StatsErrorListener(MyService service) {
		super();
		this.service = service;
	}
	
	
	@Override
	public void a(ad error) {
		Log.d("volley error in service", error.toString());
		
	}

	
}
