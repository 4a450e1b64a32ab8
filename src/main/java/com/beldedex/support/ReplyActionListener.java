/*
 * Handles the response to a ticket property update started by
 * TicketDetailFragment.changeTicketProperty. On success it shows a Success dialog and writes the
 * newly chosen value into the matching field, using kind to pick the field and index to pick the
 * entry.
 */
package com.beldedex.support;

import com.beldedex.model.ClientAddress;
import com.beldedex.model.NameValuePair;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ReplyActionListener implements com.android.volley.Response.Listener {
    final TicketDetailFragment fragment;
    /**
     * Points into departments, statuses or priorities, as selected by kind, and must be in range
     * for that list.
     */
    private final int index ;
    private final int kind ;

        ReplyActionListener(TicketDetailFragment ticketDetailFragment, int kind, int index) {
            this.fragment = ticketDetailFragment;
            this.kind = kind;
            this.index = index;
        }

        @Override
        public void onResponse(Object response) {
            this.handleResponse((JSONObject) response);
        }

        public void handleResponse(JSONObject response) {
            try {
                String result = response.getString("result");

                if (result.contains("success")) {
                    ProgressDialogHelper.dismissProgress();
                    new ErrorDialog(fragment.activity, "Success").show();

                    // 0 = department, 1 = status, 2 = priority
                    switch (kind) {
                        case 0:
                            // The view is updated only after the server reports success, and the
                            // value comes from the fragment's cached lists rather than from the
                            // response.
                            fragment.departmentView.setText(((ClientAddress) fragment.departments.get(index)).name);
                            break;
                        case 1:
                            fragment.statusView.setText(((NameValuePair) fragment.statuses.get(index)).name);
                            break;
                        case 2:
                            // For example, kind 2 with index 1 shows the second priorities entry,
                            // the medium string.
                            fragment.priorityView.setText(fragment.priorities[index]);
                            break;
                    }
                } else if (result.contains("error")) {
                    ProgressDialogHelper.dismissProgress();
                    new ErrorDialog(fragment.activity, response.getString("message")).show();
                }
            } catch (JSONException e) {
                ProgressDialogHelper.dismissProgress();
                e.printStackTrace();
            }
        }
    }
