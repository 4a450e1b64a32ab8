/*
 * Reports the result of a lock update. Success shows a locked or unlocked notice chosen from the
 * status that was sent, an error result shows the server message, and JSON failures show a retry
 * message.
 */
package com.beldedex.support;

import com.beldedex.whmcs.R;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class DomainLockResponseListener implements com.android.volley.Response.Listener {
	
	final DomainDetailFragment owner;
	
	private final String lockStatus;

	DomainLockResponseListener(DomainDetailFragment fragment, String status) {
		this.owner = fragment;
		this.lockStatus = status;
	}

	@Override
	public void onResponse(Object response) {
		onResponse((JSONObject) response);
	}

	public void onResponse(JSONObject response) {
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				String message = owner.activity.getString(R.string.domain_locked);
				// Any status containing 0 is reported as unlocked; any other value, such as 1, is
				// reported as locked.
				if(lockStatus.contains("0")) {
					message = owner.activity.getString(R.string.domain_unlocked);
				}

				ErrorDialog dlg = new ErrorDialog(owner.activity, message);
				dlg.show();
				return;
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				ErrorDialog dlg = new ErrorDialog(owner.activity, response.getString("message"));
				dlg.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ErrorDialog dlg = new ErrorDialog(owner.activity, 
					owner.activity.getString(R.string.error_please_try_again));
			dlg.show();
		}
		// Reached after the error branch, after the catch, and after a result matching neither
		// word, so progress is dismissed on those paths too.
		ProgressDialogHelper.dismissProgress();
	}
}
