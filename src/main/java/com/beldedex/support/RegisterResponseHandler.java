/*
 * Turns the register reply into feedback: a toast on success, an ErrorDialog with the server's
 * message on error, and a generic retry dialog when result or message cannot be read.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.whmcs.R;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler implements com.android.volley.Response.Listener {
	final DomainDetailFragment fragment;

	RegisterResponseHandler(DomainDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object obj)
	{
		handleRegisterResponse((JSONObject)obj);
	}

	public void handleRegisterResponse(JSONObject response)
	{
		try
		{
			String result = response.getString("result");
			// success is tested first, so a result containing both words counts as success. A
			// result containing neither word runs no branch and leaves the progress dialog as it
			// is.
			if(result.contains("success"))
			{
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(fragment.activity, fragment.activity.getString(R.string.registered_successfully), Toast.LENGTH_LONG).show();
			} else
			if(result.contains("error"))
			{
				ProgressDialogHelper.dismissProgress();
				(new ErrorDialog(fragment.activity, response.getString("message") )).show();
				return;
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			(new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again) )).show();
		}

	}
}
