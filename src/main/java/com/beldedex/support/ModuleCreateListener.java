/*
 * Handles the JSON reply to a modulecreate request for the service shown in a
 * ClientProductFragment. onResponse casts the reply and passes it to handleResponse, which closes
 * the progress dialog, reports the outcome and reloads the product.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ModuleCreateListener implements Response.Listener {
    final ClientProductFragment serviceFragment;

    ModuleCreateListener(ClientProductFragment fragment) {
        serviceFragment = fragment;
    }

    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }


    public void handleResponse(JSONObject response) {
        try {
            String result = response.getString("result");
            if (result.contains("success")) {
                ProgressDialogHelper.dismissProgress();
                Toast.makeText(serviceFragment.activity, serviceFragment.activity.getString(R.string.module_created_successfully), Toast.LENGTH_LONG).show();
                serviceFragment.loadClientProduct();
            } else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(serviceFragment.activity, response.getString("message")).show();
                serviceFragment.loadClientProduct();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(serviceFragment.activity, serviceFragment.activity.getString(R.string.error_please_try_again)).show();
        }
    }


}
