/*
 * Reports the result of saving a client. Success shows a toast, an error result shows the server
 * message, and a response without result shows a retry error; progress is dismissed on each of
 * these paths. The form is not reloaded after a successful save.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.whmcs.R;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateClientResponseListener implements com.android.volley.Response.Listener {
	
	final ClientEditFragment owner;

	UpdateClientResponseListener(ClientEditFragment fragment) {
		this.owner = fragment;
	}
	
	@Override
	public void onResponse(Object response) {
		onResponse((JSONObject) response);
	}


	public void onResponse(JSONObject response) {
		
		// parse result
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(owner.activity, 
						owner.activity.getString(R.string.updated_successfully),
						Toast.LENGTH_LONG).show();
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				ErrorDialog dlg = new ErrorDialog(owner.activity, response.getString("message"));
				dlg.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			ErrorDialog dlg = new ErrorDialog(owner.activity,
					owner.activity.getString(R.string.error_please_try_again));
			dlg.show();
		}
	}

}
