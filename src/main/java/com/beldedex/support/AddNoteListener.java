/*
 * Handles the JSON reply to an addclientnote call. On "success" it shows a toast, clears the note
 * input and goes back. On "error" it shows the server's message, and a parse failure shows a
 * generic retry error.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AddNoteListener implements Listener {

	final AddNoteFragment fragment;

	AddNoteListener(AddNoteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		a((JSONObject) response);
	}

	/**
	 * contains matches substrings of the result value. A missing "result" key throws JSONException
	 * into the catch block.
	 */
	public void a(JSONObject response) {
		try {
			String result = response.getString("result");

			if (result.contains("success")) {
				Toast.makeText(
						fragment.activity,
						fragment.activity.getResources().getString(
								R.string.note_added_successfully),
						Toast.LENGTH_LONG).show();
				fragment.clearInput();
				fragment.activity.onBackPressed();
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(fragment.activity, response.getString("message"))
						.show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			new ErrorDialog(
					fragment.activity,
					fragment.activity.getResources().getString(
							R.string.error_please_try_again)).show();
		}
		// This runs after the try and catch on every path, including the success branch, which
		// does not dismiss the dialog itself.
		ProgressDialogHelper.dismissProgress();
	}

}
