/*
 * Volley listener for the sendemail reply. When result contains "success" it dismisses the
 * progress dialog and shows a toast. When result contains "error" it dismisses the dialog and
 * shows the server's message. A missing key or malformed body is caught, dismissed and shown as a
 * generic retry error. When result contains neither word, nothing is dismissed or shown.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class EmailSentListener implements Listener<JSONObject> {
	
	final InvoiceFragment owner;
	
	EmailSentListener(InvoiceFragment f) {
		owner = f;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		handleEmailSent(response);
	}
	
	public void handleEmailSent(JSONObject response) {
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(owner.activity, owner.activity.getString(R.string.email_sent), Toast.LENGTH_LONG).show();
			}
			else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(owner.activity, response.getString("message")).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again)).show();
		}
	}
}
