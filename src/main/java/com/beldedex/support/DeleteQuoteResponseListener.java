/*
 * Handles the delete-quote reply. It closes the progress dialog on a success or error result and
 * on a parse failure.
 */
package com.beldedex.support;

import com.android.volley.Response;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteQuoteResponseListener implements Response.Listener<JSONObject> {
	final NewQuoteFragment owner;
	
	DeleteQuoteResponseListener(NewQuoteFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResponse(JSONObject jsonResponse) {

		try {

			final String result = jsonResponse.getString("result");
			// On success, shows a confirmation and navigates back via onBackPressed; an error
			// result shows the server's message and stays.
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				// The deleted notice is shown in an ErrorDialog just before navigating back.
				final ErrorDialog dialog = new ErrorDialog(owner.activity, owner.activity.getString(R.string.quote_deleted));
				dialog.show();
				owner.activity.onBackPressed();
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(owner.activity, jsonResponse.getString("message")).show();
			}

		} catch (JSONException e) {
			// A reply without a result string, or an error result without a message, ends up here
			// and shows a generic retry dialog.
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();

			final ErrorDialog dialog = new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again));
			dialog.show();

		}

	}
}
