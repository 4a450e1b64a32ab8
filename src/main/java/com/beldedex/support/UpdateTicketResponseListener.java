/*
 * Handles the JSON answer to a ticket update. Every branch closes the progress dialog. On success
 * it shows a toast, empties the replies and their views, and reloads the ticket. On an error
 * result it shows the server's message.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateTicketResponseListener implements Listener {
	final TicketDetailFragment ticketFragment;

	UpdateTicketResponseListener(TicketDetailFragment ticketFragment) {
		this.ticketFragment = ticketFragment;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		try {
			String result = response.getString("result");
			// Matched with contains, so any result text that includes success is treated as
			// success.
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(ticketFragment.activity, ticketFragment.activity.getString(R.string.success), Toast.LENGTH_LONG).show();
				// Replies and their views are emptied before loadTicket, so the reloaded ticket's
				// replies are the only ones shown.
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
