/*
 * Reads a ticket-status reply into TicketDetailFragment.statuses as name/value pairs, then
 * rebuilds statusNames and redraws statusAdapter. The error and parse-failure paths close the
 * progress dialog and return before the names are touched.
 */
package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.NameValuePair;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TicketStatusesResponseListener implements Listener {
	final TicketDetailFragment ticketFragment;

	TicketStatusesResponseListener(TicketDetailFragment ticketFragment) {
		this.ticketFragment = ticketFragment;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				// Cleared only after a success result; a parse error partway through the loop
				// leaves a partly filled list while statusNames keeps the old names.
				ticketFragment.statuses.clear();

				JSONArray array = response.getJSONObject("statuses").getJSONArray("status");

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					NameValuePair pair = new NameValuePair();
					ticketFragment.statuses.add(pair);

					// The title becomes the name and the count the value. The name is what
					// UpdateTicketRequest later sends as the new status.
					pair.name = obj.getString("title");
					pair.value = obj.getString("count");
				}
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(ticketFragment.activity, response.getString("message")).show();
				return;
			}
		} catch (JSONException e) {
			// A parse failure closes the dialog without telling the user, unlike the error branch.
			ProgressDialogHelper.dismissProgress();
			e.printStackTrace();
			return;
		}
		ProgressDialogHelper.dismissProgress();
		// statusNames is rebuilt in the same order as statuses, so a chosen position reads the
		// same status in both.
		ticketFragment.statusNames.clear();
		for (int index = 0; index < ticketFragment.statuses.size(); index++) {
			ticketFragment.statusNames.add(((NameValuePair) ticketFragment.statuses.get(index)).name);
		}
		ticketFragment.statusAdapter.notifyDataSetChanged();
	}
}
