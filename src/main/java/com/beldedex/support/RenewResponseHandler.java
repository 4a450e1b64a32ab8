/*
 * Reports the renew reply through ErrorDialog in both outcomes: the renew_request_sent text on
 * success, the server's message on error, and a generic retry text when a key is missing.
 */
package com.beldedex.support;

import com.beldedex.whmcs.R;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class RenewResponseHandler  implements com.android.volley.Response.Listener {
	final DomainDetailFragment fragment;

	RenewResponseHandler(DomainDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object obj)
	{
		handleRenewResponse((JSONObject)obj);
	}

	public void handleRenewResponse(JSONObject response)
	{
		try
		{
			String result = response.getString("result");
			// success is tested first, so a result holding both words counts as success.
			if(result.contains("success"))
			{
				ProgressDialogHelper.dismissProgress();
				(new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.renew_request_sent) )).show();
				return;
			}
			if(result.contains("error"))
			{
				ProgressDialogHelper.dismissProgress();
				(new ErrorDialog(fragment.activity, response.getString("message") )).show();
				return;
			}
		}
		catch(JSONException jsonexception)
		{
			jsonexception.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			(new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again) )).show();
		}
		// Reached after the catch and when result holds neither word; in the latter case the
		// progress closes with no message shown.
		ProgressDialogHelper.dismissProgress();
	}
}
