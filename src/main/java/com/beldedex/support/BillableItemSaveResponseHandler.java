/*
 * Handles the answer to saving a billable item from EditBillableItemFragment. Success shows a
 * toast and leaves the form through the activity's back action, and an error result shows the
 * server message as a toast. A parse failure shows a generic retry dialog.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class BillableItemSaveResponseHandler implements Listener {

    final EditBillableItemFragment fragment;

    BillableItemSaveResponseHandler(EditBillableItemFragment instance) {
        this.fragment = instance;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            String result = response.getString("result");
            if (result.contains("success")) {
                ProgressDialogHelper.dismissProgress();
                Toast.makeText(fragment.activity,
                        fragment.activity.getResources().getString(R.string.added_successfully),
                        Toast.LENGTH_LONG).show();
                // The form is left only after a confirmed save, so on any failure the entered
                // values stay on screen.
                fragment.activity.onBackPressed();
            } else if (result.contains("error")) {
                // Read before the progress dialog is closed: a missing message key throws here and
                // the catch shows the generic dialog instead.
                String message = response.getString("message");

                ProgressDialogHelper.dismissProgress();
                Toast.makeText(
                        fragment.activity,
                        message,
                        Toast.LENGTH_LONG
                ).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(
                    fragment.activity,
                    fragment.activity.getResources().getString(R.string.error_please_try_again)
            ).show();
        }
    }
}
