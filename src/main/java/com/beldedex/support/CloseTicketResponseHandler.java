/*
 * Handles the reply to a close-ticket update. A success result shows a toast, then clears the
 * stored replies and their views before reloading the ticket so the new state is redrawn. Error
 * results and unparseable responses end in an ErrorDialog, and every path closes the progress
 * dialog.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class CloseTicketResponseHandler implements Listener {

    final TicketDetailFragment2 fragment;

    CloseTicketResponseHandler(TicketDetailFragment2 instance) {
        this.fragment = instance;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            String result = response.getString("result");

            // Substring test: any result text containing "success" takes this branch, ahead of the
            // error check.
            if (result.contains("success")) {
                ProgressDialogHelper.dismissProgress();
                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.success), Toast.LENGTH_LONG).show();

                // Cleared before loadTicket because the detail handler adds replies without
                // removing old ones.
                fragment.replies.clear();
                fragment.repliesContainer.removeAllViews();
                fragment.loadTicket();
            } else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(fragment.activity, response.getString("message")).show();
            } else {
                ProgressDialogHelper.dismissProgress();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again)).show();
        }
    }
}
