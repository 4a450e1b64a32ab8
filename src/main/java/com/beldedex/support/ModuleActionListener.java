/*
 * Handles the server's JSON reply to a module action sent for the service shown in a
 * ClientProductFragment. Volley delivers the reply to onResponse, which casts it and hands it to
 * handleResponse. That method closes the shared progress dialog on each handled branch and tells
 * the user the outcome. On success it also reloads the product, so the fragment shows the new
 * state.
 */
package com.beldedex.support;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ModuleActionListener implements Response.Listener {
    final ClientProductFragment serviceFragment;

    /**
     * The action name sent with the request; here it only picks which success message is shown.
     */
    private final String action;


    ModuleActionListener(ClientProductFragment fragment, String action) {
        serviceFragment = fragment;
        this.action = action;
    }

    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }


    public void handleResponse(JSONObject response) {
        try {
            Log.d("response", response.toString());
            String result = response.getString("result");
            // The result text is matched with contains, not equals, and a result containing
            // neither word falls through without any message.
            if (result.contains("success")) {
                ProgressDialogHelper.dismissProgress();
                // Matching ignores case, and any action other than modulesuspend or
                // moduleunsuspend is reported as terminated.
                if (action.equalsIgnoreCase("modulesuspend"))
                    Toast.makeText(serviceFragment.activity, serviceFragment.activity.getString(R.string.suspended_successfully), Toast.LENGTH_LONG).show();
                else if(action.equalsIgnoreCase("moduleunsuspend"))
                    Toast.makeText(serviceFragment.activity, serviceFragment.activity.getString(R.string.module_unsuspended_successfully), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(serviceFragment.activity,  serviceFragment.activity.getString(R.string.module_terminated_successfully), Toast.LENGTH_LONG).show();
                serviceFragment.loadClientProduct();
            }
            else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(serviceFragment.activity, response.getString("message")).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(serviceFragment.activity, serviceFragment.activity.getString(R.string.error_please_try_again)).show();
        }
    }


}
