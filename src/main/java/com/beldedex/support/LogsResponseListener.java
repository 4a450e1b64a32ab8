package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.model.AccountInfo;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends each page of log entries to the page's list and refreshes its adapter.
 */
class LogsResponseListener implements com.android.volley.Response.Listener<JSONObject> {

	final LogsPage owner;

	LogsResponseListener(LogsPage logsfragment) {
		owner = logsfragment;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				owner.totalResults = Integer
						.parseInt(response.getString("totalresults"));
				// The server's startnumber replaces the offset that onScroll advanced.
				owner.startNumber = Integer
						.parseInt(response.getString("startnumber"));
				JSONArray logsLoaded = response.getJSONObject(
						"activity").getJSONArray("entry");
				for (int i = 0; i < logsLoaded.length(); i++) {
					JSONObject log = logsLoaded.getJSONObject(i);
					AccountInfo logData = new AccountInfo();
					owner.logs.add(logData);
					logData.id = log.getString("id");
					logData.username = log.getString("username");
					logData.date = log.getString("date");
					logData.description = log
							.getString("description");
					logData.ipAddress = log.getString("ipaddress");
					logData.userId = log.getString("userid");
				}
			} else if (result.contains("error")) {
				owner.errorMessage = response
						.getString("message");
				// The refused page's offset is taken back. The unchanged list is not redrawn, since a
				// redraw would ask for the page again at once; the next scroll asks for it.
				owner.startNumber = Math.max(0, owner.startNumber - owner.pageSize);
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(owner.activity, owner.errorMessage, Toast.LENGTH_LONG)
						.show();
				owner.emptyView.setText(owner.activity.getString(R.string.no_logs_found));
				owner.loading = false;
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			owner.loading = false;
		}
		// Runs after success and parse failure alike. The empty text shows only when the list has
		// no rows, and loading is cleared here.
		owner.emptyView.setText(owner.activity.getString(R.string.no_logs_found));
		owner.logsAdapter.notifyDataSetChanged();
		ProgressDialogHelper.dismissProgress();
		owner.loading = false;
	}
}
