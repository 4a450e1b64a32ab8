/*
 * Handles the server reply to a quote save. A success result confirms with a toast and navigates
 * back. An error result stores the server message on the fragment and shows it in a dialog. An
 * unparsable reply shows a generic retry dialog.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AddQuoteResponseListener implements Response.Listener<JSONObject> {
	final NewQuoteFragment owner;
	
	AddQuoteResponseListener(NewQuoteFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResponse(JSONObject jsonResponse) {
		System.out.println("result: " + jsonResponse);
		try {
			String result = jsonResponse.getString("result");
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(owner.activity, owner.activity.getString(R.string.quote_added_successfully),
						Toast.LENGTH_LONG).show();
				owner.activity.onBackPressed();
			} else if (result.contains("error")) {
				
				owner.errorMessage = jsonResponse.getString("message");
				ProgressDialogHelper.dismissProgress();
				ErrorDialog dialog = new ErrorDialog(owner.activity, owner.errorMessage); 
				dialog.show();
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ErrorDialog dialog = new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again)); 
			dialog.show();

		}
		// Reached after a success, after a result containing neither word, and after a JSON
		// failure. The error branch has already returned after running its own dismiss.
		ProgressDialogHelper.dismissProgress();
	}
}
