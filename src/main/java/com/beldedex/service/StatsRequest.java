/*
 * Volley JSON request for MyService's stats that sends a form-encoded body instead of JSON, while
 * still parsing the reply as a JSONObject.
 */
package com.beldedex.service;

import android.net.Uri;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

	class StatsRequest extends JsonObjectRequest {
		
		final MyService service;
	
	StatsRequest(MyService service, int method, String url,
				JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
			super(method, url, jsonRequest, listener, errorListener);
			this.service = service;
		}

	@Override
		public String getBodyContentType() {
			return "application/x-www-form-urlencoded";
		}

		@Override
		public byte[] getBody() {
			// Built when Volley sends the request, so service.config must already be set. The
			// session's query parameters plus action=getstats become an "a=b&c=d" body with no
			// leading "?".
			Uri.Builder builder = service.config.buildQuery();
			builder.appendQueryParameter("action", "getstats");
			Log.d("params in service", builder.toString());
			return builder.build().getEncodedQuery().getBytes();
		}
	
	}
