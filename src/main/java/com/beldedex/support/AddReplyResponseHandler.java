/*
 * Handles the server's answer to an add-reply post for a TicketDetailFragment2. On success it
 * confirms with a toast, empties the reply list and views and reloads the ticket. On an error
 * result or a parse failure it shows a dialog. Every branch closes the progress dialog.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AddReplyResponseHandler implements Listener {

    final TicketDetailFragment2 fragment;

    AddReplyResponseHandler(TicketDetailFragment2 instance) {
        this.fragment = instance;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {

            String result = response.getString("result");

            // Uses contains, not equals, so a result with "success" anywhere in its text takes
            // this branch, and success is tested before error.
            if (result.contains("success")) {

                ProgressDialogHelper.dismissProgress();
                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.success), Toast.LENGTH_LONG).show();
                // Both are emptied because TicketDetailResponseHandler appends to them rather than
                // replacing them.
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
            new ErrorDialog(fragment.activity,fragment.activity.getString(R.string.error_please_try_again)).show();
        }
    }
}
