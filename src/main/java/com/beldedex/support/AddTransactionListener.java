/*
 * Handles the server's reply to an add-transaction request for AddTransactionFragment. A result
 * containing "success" closes the progress dialog, shows a toast and leaves the form through the
 * host's back action. One containing "error" shows the server's message in a dialog. A reply that
 * can't be parsed gets a generic error dialog.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AddTransactionListener implements com.android.volley.Response.Listener {

	final AddTransactionFragment owner;

	AddTransactionListener(AddTransactionFragment owner){
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		// Volley passes the reply as Object; the cast expects the JSONObject a JsonObjectRequest
		// delivers.
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		try {
			final String result = response.getString("result");
			if(result.contains("success")){
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(owner.activity, owner.activity.getString(R.string.transaction_added_successfully), Toast.LENGTH_LONG).show();
				owner.activity.onBackPressed();
			}else if(result.contains("error")){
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
