/*
 * Handles the answer to a single-field ticket update. On success it shows a Success dialog and
 * sets only the matching header label from the fragment list at its stored type and index. An
 * error result shows the server's message. The ticket is not reloaded, so other details on screen
 * stay as they were.
 */
package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateTicketFieldResponseHandler implements Listener {

    final TicketDetailFragment2 fragment;
    private final int type;
    private final int index;

    UpdateTicketFieldResponseHandler(TicketDetailFragment2 instance, int type, int index) {

        this.fragment = instance;
        this.type = type;
        this.index = index;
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
                // ErrorDialog serves here as a plain message box with the literal text Success.
                new ErrorDialog(fragment.activity, "Success").show();

                // Uses the same codes as UpdateTicketFieldRequest (0 department, 1 status, 2
                // priority), and the label reads the list as it is when the response arrives.
                switch (type) {
                    case 0:
                        fragment.departmentText.setText(fragment.departments.get(index).name);
                        break;

                    case 1:
                        fragment.statusText.setText(fragment.statuses.get(index).name);
                        break;
                    case 2:
                        fragment.priorityText.setText(fragment.priorityLabels[index]);
                        break;
                }



            } else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(fragment.activity, response.getString("message")).show();
            }

        } catch (JSONException e) {
            // A parse failure closes the progress dialog and shows an error; the labels
            // stay unchanged.
            ProgressDialogHelper.dismissProgress();
            e.printStackTrace();
            new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again)).show();
        }
    }
}
