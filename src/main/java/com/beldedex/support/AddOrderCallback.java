/*
 * Handles the server's reply to an add-order request for an AddOrderFragment. If the result
 * contains success, the progress dialog closes, a toast appears and the screen goes back. If it
 * contains error, the server message is shown. Unparsable JSON shows a generic try-again error.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AddOrderCallback  implements com.android.volley.Response.Listener {
	
	final AddOrderFragment fragment;
	AddOrderCallback(AddOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		handleAddOrderResponse((JSONObject) response);
	}

	public void handleAddOrderResponse(final JSONObject response) {
		try {
			String result = response.getString("result");

			// This is a substring match, so any result text holding success counts. A result
			// holding neither word changes nothing on screen.
			if (result.contains("success")) {

				ProgressDialogHelper.dismissProgress();
				Toast toast = Toast.makeText(fragment.activity, fragment.activity
						.getResources().getString(R.string.order_added),
						Toast.LENGTH_LONG);
				toast.show();

				fragment.activity.onBackPressed();
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				ErrorDialog errorDialog = new ErrorDialog(
						fragment.activity, response.getString("message"));
				errorDialog.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			ErrorDialog errorDialog = new ErrorDialog(
					fragment.activity, fragment.activity.getResources().getString(
							R.string.error_please_try_again));
			errorDialog.show();
			return;
		}

	}
}
