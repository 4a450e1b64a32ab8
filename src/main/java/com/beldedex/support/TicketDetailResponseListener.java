/*
 * Applies a getticket response to TicketDetailFragment. On success it copies the ticket's fields
 * into fragment.ticket and each reply into fragment.replies. It then inflates one row per stored
 * reply into repliesContainer and fills the header views. A server error or a parse failure shows
 * a dialog and returns before anything is rendered.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.TextView;

import com.beldedex.model.ClientContact;
import com.beldedex.util.DateUtils;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TicketDetailResponseListener implements com.android.volley.Response.Listener {
    final TicketDetailFragment fragment;

        TicketDetailResponseListener(TicketDetailFragment ticketDetailFragment) {
            this.fragment = ticketDetailFragment;
        }

        @Override
        public void onResponse(Object response) {
            this.handleResponse((JSONObject) response);
        }

        public void handleResponse(JSONObject response) {
            try {
                String result = response.getString("result");

                // This is a substring match with success tried first; a result with neither word
                // skips both branches and still renders whatever ticket and replies already hold.
                if (result.contains("success")) {
                    // Every listed key must be present. A missing one throws JSONException, which
                    // leaves ticket partly filled and jumps to the catch, and the catch returns
                    // without rendering.
                    fragment.ticket.userId = response.getString("userid");
                    fragment.ticket.code = response.getString("c");
                    fragment.ticket.ccEmails = response.getString("cc");
                    fragment.ticket.date = response.getString("date");
                    fragment.ticket.departmentId = response.getString("deptid");
                    fragment.ticket.departmentName = response.getString("deptname");
                    fragment.ticket.email = response.getString("email");
                    fragment.ticket.flag = response.getString("flag");
                    fragment.ticket.lastReply = response.getString("lastreply");
                    fragment.ticket.name = response.getString("name");
                    fragment.ticket.priority = response.getString("priority");
                    fragment.ticket.service = response.getString("service");
                    fragment.ticket.status = response.getString("status");
                    fragment.ticket.subject = response.getString("subject");
                    fragment.ticket.ticketId = response.getString("ticketid");
                    fragment.ticket.tid = response.getString("tid");
                    fragment.ticket.admin = response.getString("admin");

                    // Each reply is stored in a ClientContact, which the rendering loop below
                    // reads.
                    JSONObject jobj1 = response.getJSONObject("replies");
                    // If replies or its reply array is missing, the header fields set above are
                    // never shown, because the exception path returns.
                    JSONArray jarray = jobj1.getJSONArray("reply");
                    for (int i = 0; i < jarray.length(); i++) {

                        JSONObject jobj2 = jarray.getJSONObject(i);
                        ClientContact reply = new ClientContact();
                        reply.admin = jobj2.getString("admin");
                        reply.date = jobj2.getString("date");
                        reply.email = jobj2.getString("email");
                        reply.message = jobj2.getString("message");
                        reply.name = jobj2.getString("name");
                        reply.userId = jobj2.getString("userid");

                        // A reply is stored only after all six of its fields are read. Earlier
                        // replies stay in fragment.replies even if a later one fails, though
                        // nothing is rendered in that case.
                        fragment.replies.add(reply);
                    }
                } else if (result.contains("error")) {
                    ProgressDialogHelper.dismissProgress();
                    new ErrorDialog(fragment.activity, response.getString("message")).show();
                    // Returning here skips both the rendering loop and the final dismissProgress,
                    // which is why progress is dismissed just above.
                    return;
                }

            } catch (JSONException e) {
                ProgressDialogHelper.dismissProgress();
                e.printStackTrace();
                new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again)).show();
                return;
            }

            // One row is appended for every entry in fragment.replies, in the order of the reply
            // array.
            for (int i = 0; i < fragment.replies.size(); i++) {
                // The row is inflated with no parent, so it gets the container's default layout
                // params when addView attaches it.
                View replyLayoutView = View.inflate(fragment.activity, R.layout.view_ticket_replies, null);
                TextView messageView = (TextView) replyLayoutView.findViewById(R.id.tvSupportDetailReply);
                messageView.setText(((ClientContact) fragment.replies.get(i)).message);
                TextView userNameView = (TextView) replyLayoutView.findViewById(R.id.tvSupportReplyName);
                userNameView.setText(((ClientContact) fragment.replies.get(i)).name);
                TextView updateTimeView = (TextView) replyLayoutView.findViewById(R.id.tvSupportReplyTime);
                // The stored date is reformatted from yyyy-MM-dd HH:mm:ss to dd MMM yyyy HH:mm:ss,
                // which puts the day first and spells out the month name.
                updateTimeView.setText(DateUtils.reformatDate(((ClientContact) fragment.replies.get(i)).date, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm:ss"));
                fragment.repliesContainer.addView(replyLayoutView);
            }
            // Priority, department and status are shown as the server's strings;
            // ReplyActionListener overwrites these views after a successful change.
            fragment.clientName.setText(fragment.ticket.name);
            fragment.priorityView.setText(fragment.ticket.priority);
            fragment.departmentView.setText(fragment.ticket.departmentName);
            fragment.statusView.setText(fragment.ticket.status);
            fragment.subjectView.setText(fragment.ticket.subject);
            ProgressDialogHelper.dismissProgress();
        }
    }
