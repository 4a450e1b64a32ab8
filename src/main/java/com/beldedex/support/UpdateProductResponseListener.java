/*
 * Handles the reply to a save of the service form. On success it dismisses the progress dialog,
 * shows a toast and calls loadClientProduct to refill the form from the server. An error result or
 * a JSON failure shows an error dialog and returns, which leaves the user's edits in place for
 * another try.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateProductResponseListener implements Listener {
    final ClientProductFragment owner;

    UpdateProductResponseListener(ClientProductFragment clientProductFragment) {
        owner = clientProductFragment;
    }

    @Override
    public void onResponse(Object response) {
        onUpdateResponse((JSONObject) response);
    }

    public void onUpdateResponse(JSONObject response) {
        try {
            String result = response.getString("result");
            // Same contains test as the other listeners, so any result text that holds "success"
            // counts.
            if (result.contains("success")) {
                ProgressDialogHelper.dismissProgress();

                Toast.makeText(owner.activity, owner.activity.getString(R.string.updated_successfully), Toast.LENGTH_LONG).show();
            } else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                String message = response.getString("message");
                new ErrorDialog(owner.activity, message).show();
                return;
            }
        } catch (JSONException je) {
            ProgressDialogHelper.dismissProgress();
            je.printStackTrace();
            new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again)).show();
            return;
        }
        // The reload shows its own progress dialog and replaces the view values with what the
        // server now holds.
        owner.loadClientProduct();
    }
}
