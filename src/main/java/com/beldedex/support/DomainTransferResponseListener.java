/*
 * Shows the outcome of a transfer request: a sent notice on success, the server's message on
 * error, and a retry message when the response lacks an expected key. Each of these paths
 * dismisses progress first.
 */
package com.beldedex.support;

import com.beldedex.whmcs.R;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class DomainTransferResponseListener implements com.android.volley.Response.Listener {
	
	final DomainDetailFragment owner;

	DomainTransferResponseListener(DomainDetailFragment fragment) {
		this.owner =  fragment;
	}

	@Override
	public void onResponse(Object response) {
		// The cast reaches the typed overload; a response that is not a JSONObject throws
		// ClassCastException.
		onResponse((JSONObject) response);
	}

	public void onResponse(JSONObject response) {
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				ErrorDialog dlg = new ErrorDialog(owner.activity, 
						owner.activity.getString(R.string.transfer_request_sent));
				dlg.show();
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				ErrorDialog dlg = new ErrorDialog(owner.activity, response.getString("message"));
				dlg.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			ErrorDialog dlg = new ErrorDialog(
					owner.activity, 
					owner.activity.getString(R.string.error_please_try_again));
			dlg.show();
		}
	}

}
