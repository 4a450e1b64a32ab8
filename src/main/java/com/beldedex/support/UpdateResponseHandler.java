/*
 * Reports the update reply: a toast on success, an ErrorDialog with the server's message on error,
 * and a generic retry dialog when result or message cannot be read.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.whmcs.R;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateResponseHandler  implements com.android.volley.Response.Listener {
	final DomainDetailFragment fragment;

	UpdateResponseHandler(DomainDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object obj)
	{
		handleUpdateResponse((JSONObject)obj);
	}

	public void handleUpdateResponse(JSONObject response){

		try{
			String result = response.getString("result");

			// success is checked first, so a result holding both words counts as success.
			if(result.contains("success"))
			{
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(fragment.activity, fragment.activity.getString(R.string.updated_successfully), Toast.LENGTH_LONG).show();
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
			return;
		}
		// Only a result containing neither word gets here; the progress closes and the user sees
		// no message.
		ProgressDialogHelper.dismissProgress();
		return;
	}

}
