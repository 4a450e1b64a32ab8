/*
 * Fills the fragment's statuses list from a getorderstatuses reply, one LoginPair per entry of
 * statuses.status. An error reply shows the server message in a dialog. Whatever the outcome, the
 * tail sets the empty-view text, refreshes the adapter, dismisses progress and clears loading. As
 * a result, the list shows every pair added before any failure.
 */
package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.LoginPair;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderStatusListener implements Listener {
	final OrderStatusFragment fragment;

	OrderStatusListener(OrderStatusFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResponse(Object response) {
		onStatusesResponse((JSONObject) response);
	}

	public void onStatusesResponse(JSONObject response) {
		try {
			String result = response.getString("result");

			if (result.contains("success")) {
					JSONArray statuses = response.getJSONObject("statuses").getJSONArray("status");
					
					for (int i = 0; i < statuses.length(); i++) {
						JSONObject item = statuses.getJSONObject(i);
						
						// LoginPair holds the status title and its count. The pair is added before
						// its fields are set, so a missing key leaves a half-filled entry.
						LoginPair pair = new LoginPair();
						fragment.statuses.add(pair);
						
						pair.title = item.getString("title");
						pair.count = item.getString("count");
					}
			} else if (result.contains("error")) {
				fragment.errorMessage = response.getString("message");
				ProgressDialogHelper.dismissProgress();
				
				ErrorDialog errorDialog = new ErrorDialog(fragment.activity, fragment.errorMessage);
				errorDialog.show();
				
				fragment.loading = false;
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			fragment.loading = false;
		}
		
		// Runs after every branch, including the caught one, so the adapter is refreshed and
		// loading cleared even after an error.
		fragment.emptyView.setText(fragment.activity.getString(R.string.no_status_found));
		fragment.adapter.notifyDataSetChanged();
		ProgressDialogHelper.dismissProgress();
		fragment.loading = false;
	}
}
