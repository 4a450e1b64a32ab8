/*
 * Turns the updatetodoitem reply into a dialog. A result containing success shows the updated
 * message, one containing error shows the server's message, and an unreadable reply shows a
 * try-again message. Each of these paths dismisses the progress dialog first.
 */
package com.beldedex.support;

import android.util.Log;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class EditToDoResponseListener implements Listener {

	final EditToDoFragment fragment;

	EditToDoResponseListener(EditToDoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object o) {
		handleResponse((JSONObject) o);
	}

	public void handleResponse(JSONObject jObj) {
		try {
			Log.d("jobj", jObj.toString());
			String r = jObj.getString("result");
			// contains, not equals, so any result text that includes the word counts.
			if (r.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.item_updated_successfully)).show();
			} else if (r.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(fragment.activity, jObj.getString("message")).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again)).show();
		}

	}

}
