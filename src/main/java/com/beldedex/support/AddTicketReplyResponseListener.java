/*
 * Handles the JSON answer to a ticket reply. Every branch closes the progress dialog. On success
 * it shows a toast, empties the stored replies and their views, and reloads the ticket. On an
 * error result it shows the server's message.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AddTicketReplyResponseListener implements Listener {
	final TicketDetailFragment ticketFragment;

	AddTicketReplyResponseListener(TicketDetailFragment ticketFragment) {
		this.ticketFragment = ticketFragment;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		try {
			String result = response.getString("result");
			// The check uses contains rather than equals, so any result text that includes success
			// counts as success, and success is tested before error.
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(ticketFragment.activity, ticketFragment.activity.getString(R.string.success), Toast.LENGTH_LONG).show();
				// The replies list and its container are emptied before loadTicket runs, so what
				// appears afterwards comes only from the new load.
				ticketFragment.replies.clear();
				ticketFragment.repliesContainer.removeAllViews();
				ticketFragment.loadTicket();
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(ticketFragment.activity, response.getString("message")).show();
			} else {
				ProgressDialogHelper.dismissProgress();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(ticketFragment.activity, ticketFragment.activity.getString(R.string.error_please_try_again)).show();
		}
	}
}
