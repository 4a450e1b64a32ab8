/*
 * Handles the response to a ban-IP request made from AddBannedIpFragment. On success it confirms
 * with a toast and goes back; on an error result it shows the server's message.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class IpBannedCallback implements com.android.volley.Response.Listener<JSONObject>
{
	final AddBannedIpFragment fragment;
	
	IpBannedCallback(AddBannedIpFragment fragment)
	{
		this.fragment = fragment;
	}

    @Override
    public void onResponse(JSONObject response) {

        handleResponse(response);
    }

    public void handleResponse(JSONObject response) {

        String result = null;

        try {
            result = response.getString("result");
            if (result.contains("success")) {
                ProgressDialogHelper.dismissProgress();

                Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.ip_banned), Toast.LENGTH_LONG).show();
                // Leaves the form through the activity's back handling once the ban is confirmed.
                fragment.activity.onBackPressed();

            } else if (result.contains("error")) {

                ProgressDialogHelper.dismissProgress();

                new ErrorDialog(fragment.getActivity(), response.getString("message")).show();
            }

        } catch (JSONException e) {
            // A malformed response closes the dialog and shows a generic retry message instead of
            // any server text.
            ProgressDialogHelper.dismissProgress();

            e.printStackTrace();

            new ErrorDialog(fragment.activity, fragment.activity.getResources().getString(R.string.error_please_try_again)).show();
        }

    }
}
