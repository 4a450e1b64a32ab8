/*
 * Fills the ticket status list from the reply. On a success result, each status entry becomes a
 * pair of its title and count; an error result shows the server's message in a dialog. After
 * either of these, or a parse failure, it sets the no-status text, redraws, dismisses progress and
 * clears loading.
 */
package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.NameValuePair;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TicketStatusResponseListener implements Listener {
	final TicketStatusFragment fragment;

	TicketStatusResponseListener(TicketStatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object o) {
		handleResponse((JSONObject) o);
	}

	public void handleResponse(JSONObject jObj) {
		try {
			String r = jObj.getString("result");
			if (r.contains("success")) {
				JSONObject job = jObj.getJSONObject("statuses");
				JSONArray jarray = job.getJSONArray("status");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject j = jarray.getJSONObject(i);
					NameValuePair s = new NameValuePair();
					// Entries are appended in the reply's order; each pair is added first and then
					// filled in.
					fragment.statuses.add(s);
					s.name = j.getString("title");
					s.value = j.getString("count");
				}

			} else if (r.contains("error")) {
				fragment.message = jObj.getString("message");
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(fragment.activity, fragment.message).show();
				fragment.loading = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			fragment.loading = false;
		}
		// This text appears only while the list has no rows, since emptyView is the list's empty
		// view.
		fragment.emptyView.setText(fragment.activity.getString(R.string.no_status_found));
		fragment.adapter.notifyDataSetChanged();
		ProgressDialogHelper.dismissProgress();
		fragment.loading = false;
	}
}
