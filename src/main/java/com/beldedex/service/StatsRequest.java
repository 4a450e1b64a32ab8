package com.beldedex.service;

import android.net.Uri;
import android.util.Log;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

	class StatsRequest extends m {
		
		final MyService service;
	
	StatsRequest(MyService service, int METHOD, String getApiEndpoint,
				JSONObject object, y<JSONObject> listener, x errorListener) {
			super(METHOD, getApiEndpoint, object, listener, errorListener);
			this.service = service;
		}

	@Override
		public String p() {
			return "application/x-www-form-urlencoded";
		}

		@Override
		public byte[] q() {
			Uri.Builder builder = service.config.buildQuery();
			builder.appendQueryParameter("action", "getstats");
			Log.d("params in service", builder.toString());
			return builder.build().getEncodedQuery().getBytes();
		}
	
	}
