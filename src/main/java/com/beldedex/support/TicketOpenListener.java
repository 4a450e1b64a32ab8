/*
 * Handles the openticket reply for an OpenTicketPage. Success dismisses progress, shows a
 * ticket-opened toast and returns to the previous screen. An error reply shows the server's
 * message in a dialog. A reply lacking the expected keys shows a generic retry dialog.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class TicketOpenListener implements Listener {
	final OpenTicketPage ticketFragment;

	TicketOpenListener(OpenTicketPage ticketFragment) {
		this.ticketFragment = ticketFragment;
	}
	
	@Override
	public void onResponse(Object response) {
		onTicketResponse((JSONObject) response);
	}

	public void onTicketResponse(JSONObject response) {
		try {
			String result = response.getString("result");

			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				
				Toast.makeText(ticketFragment.activity, ticketFragment.activity.getString(R.string.ticket_opened), Toast.LENGTH_LONG).show();
				// Only success leaves the page, so after an error the entered form stays for
				// another attempt.
				ticketFragment.activity.onBackPressed();

			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				
				String errorMessage = response.getString("message");
				ErrorDialog errorDialog = new ErrorDialog(ticketFragment.activity, errorMessage);
				errorDialog.show();
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			
			ErrorDialog errorDialog = new ErrorDialog(ticketFragment.activity, ticketFragment.activity.getString(R.string.error_please_try_again));
			errorDialog.show();
		}
	}
}
