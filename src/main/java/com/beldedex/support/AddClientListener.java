/*
 * Handles the JSON reply to an addclient call for AddClientFragment. A result containing "success"
 * dismisses the progress dialog, shows a toast, clears the form and goes back. A result containing
 * "error" shows the server's message, and a parse failure shows a generic retry error.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AddClientListener implements Listener {

	/**
	 * Gives access to the activity for toasts and dialogs, and to clearFields.
	 */
	final AddClientFragment fragment;

	AddClientListener(AddClientFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		// JsonObjectRequest delivers a JSONObject, so the cast holds for the replies it parses.
		a((JSONObject) response);
	}

	public void a(JSONObject response) {
		try {
			// getString throws JSONException when "result" is missing, which sends control to the
			// catch block.
			String result = response.getString("result");

			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(
						fragment.activity,
						fragment.activity.getResources().getString(
								R.string.client_added_successfully),
						Toast.LENGTH_LONG).show();
				fragment.clearFields();
				// Going back leaves the add-client screen after a successful add.
				fragment.activity.onBackPressed();
			} else if (result.contains("error")) {
				
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(fragment.activity, response.getString("message"))
						.show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(
					fragment.activity,
					fragment.activity.getResources().getString(
							R.string.error_please_try_again)).show();
		}

	}
}
