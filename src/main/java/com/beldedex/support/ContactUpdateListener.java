/*
 * Handles the JSON reply to a contact update. It dismisses the progress dialog, then shows a toast
 * when the result field contains success, or an error dialog with the server's message when it
 * contains error.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ContactUpdateListener implements Listener<JSONObject> {

	final ContactEditFragment fragment;
	ContactUpdateListener(ContactEditFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onResponse(JSONObject response) {
		try {
			// A reply without "result", or an error reply without "message", falls to the catch
			// block and gets a generic retry dialog.
			String result = response.getString("result");
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(fragment.activity, fragment.activity.getString(R.string.updated_successfully), Toast.LENGTH_LONG).show();
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(fragment.activity, response.getString("message")).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again)).show();
		}
	}

}
