/*
 * Reports the result of a sendemail request in a dialog: a confirmation on success, or the
 * server's message on an error result.
 */
package com.beldedex.support;

import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class SendEmailCallback implements com.android.volley.Response.Listener<JSONObject>
{
	final ClientSearchFragment fragment;
	
	SendEmailCallback(ClientSearchFragment fragment)
	{
		this.fragment = fragment;
	}

    @Override
    public void onResponse(JSONObject response) {


        handleEmailResult(response);
    }


    public void handleEmailResult(JSONObject response) {

        String result = null;

        try {

            result = response.getString("result");

            if (result.contains("success")) {


                ProgressDialogHelper.dismissProgress();

                new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.email_sent)).show();
                return;
            } else if (result.contains("error")) {


                ProgressDialogHelper.dismissProgress();

                new ErrorDialog(fragment.activity, response.getString("message")).show();

                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only on a JSON failure or a result holding neither word. The progress dialog is
        // closed but no message is shown.
        ProgressDialogHelper.dismissProgress();
    }
}
