/*
 * Turns a getticket response into the fragment's state and screen. Scalar fields go into
 * ticketDetail and each reply becomes a ClientContact in replies; then one inflated view per
 * stored reply is added to repliesContainer and the header labels are set from ticketDetail. An
 * error result shows the server message and returns before anything is drawn. A result that is
 * neither success nor error skips parsing but still redraws replies and header from what the
 * fragment already holds. The progress dialog is closed on every exit path.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.beldedex.model.ClientContact;
import com.beldedex.util.DateUtils;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the ticket header and the reply views from a getticket response. Replies are appended, so
 * callers must clear replies and repliesContainer before a reload.
 */
class TicketDetailResponseHandler implements Listener {

    final TicketDetailFragment2 fragment;

    TicketDetailResponseHandler(TicketDetailFragment2 instance) {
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

                // Fields are assigned one by one, and org.json's getString throws on a missing
                // key, so an absent key leaves earlier fields updated and later ones as before.
                fragment.ticketDetail.userId = response.getString("userid");
                fragment.ticketDetail.code = response.getString("c");
                fragment.ticketDetail.ccEmails = response.getString("cc");
                fragment.ticketDetail.date = response.getString("date");
                fragment.ticketDetail.deptId = response.getString("deptid");
                fragment.ticketDetail.departmentName = response.getString("deptname");
                fragment.ticketDetail.email = response.getString("email");
                fragment.ticketDetail.flag = response.getString("flag");
                fragment.ticketDetail.lastReply = response.getString("lastreply");
                fragment.ticketDetail.name = response.getString("name");
                fragment.ticketDetail.priority = response.getString("priority");
                fragment.ticketDetail.service = response.getString("service");
                fragment.ticketDetail.status = response.getString("status");
                fragment.ticketDetail.subject = response.getString("subject");
                // ticketId is overwritten with the server's value, which the reply, close and
                // field-update requests later send.
                fragment.ticketDetail.ticketId = response.getString("ticketid");
                fragment.ticketDetail.tid = response.getString("tid");
                fragment.ticketDetail.admin = response.getString("admin");


                // A response without a replies object or reply array throws here and goes to the
                // catch block, so no views are drawn.
                JSONArray jsonArray = response.getJSONObject("replies").getJSONArray("reply");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    ClientContact ticket = new ClientContact();

                    // Each reply is stored in a ClientContact, which the drawing loop below reads.
                    ticket.admin = jsonObject.getString("admin");
                    ticket.date = jsonObject.getString("date");
                    ticket.email = jsonObject.getString("email");
                    ticket.message = jsonObject.getString("message");
                    ticket.name = jsonObject.getString("name");
                    ticket.userId = jsonObject.getString("userid");

                    // Appended, not replaced: replies is never cleared in this handler.
                    fragment.replies.add(ticket);
                }

            } else if (result.contains("error")) {
                // The message key is read after dismissing; if it is absent, the catch shows the
                // generic retry dialog.
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(fragment.activity, response.getString("message")).show();
                return;
            }

        } catch (JSONException e) {
            // Closes progress, shows an error and draws nothing; replies may already
            // hold some of the new replies.
            ProgressDialogHelper.dismissProgress();
            e.printStackTrace();
            new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again)).show();
            return;
        }

        // Draws one view for every entry in replies, so entries left over from an earlier load
        // are drawn again.
        for (int i = 0; i < fragment.replies.size(); i++) {

            // With a null parent, the layout's root attributes are not turned into layout params;
            // addView then supplies the container's defaults.
            View view = View.inflate(fragment.activity, R.layout.view_ticket_replies, null);

            ((TextView) view.findViewById(R.id.tvSupportDetailReply))
                    .setText(fragment.replies.get(i).message);

            ((TextView) view.findViewById(R.id.tvSupportReplyName))
                    .setText(fragment.replies.get(i).name);

            ((TextView) view.findViewById(R.id.tvSupportReplyTime))
                    .setText(DateUtils.reformatDate(fragment.replies.get(i).date,
                            "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm:ss"));


            // Views are added in list order, so replies appear in the order the server listed
            // them, after any views already in the container.
            fragment.repliesContainer.addView(view);
        }


        // Header labels are set only after the reply views, from ticketDetail as it now stands.
        fragment.clientNameText.setText(fragment.ticketDetail.name);
        fragment.priorityText.setText(fragment.ticketDetail.priority);
        fragment.departmentText.setText(fragment.ticketDetail.departmentName);
        fragment.statusText.setText(fragment.ticketDetail.status);
        fragment.subjectText.setText(fragment.ticketDetail.subject);

        ProgressDialogHelper.dismissProgress();
    }
}
