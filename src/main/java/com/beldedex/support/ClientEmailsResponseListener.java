package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.KeyValue;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends one page of emails and refreshes the paging counters from the reply.
 */
class ClientEmailsResponseListener implements Listener {
    final ClientEmailsFragment fragment;

    ClientEmailsResponseListener(ClientEmailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject jObj) {
        try {
            String r = jObj.getString("result");
            if (r.contains("success")) {
                this.fragment.totalResults = Integer.parseInt(jObj.getString("totalresults"));
                // startnumber replaces the locally advanced offset, so paging follows the server's
                // position.
                this.fragment.offset = Integer.parseInt(jObj.getString("startnumber"));
                this.fragment.numReturned = Integer.parseInt(jObj.getString("numreturned"));
                JSONObject job = jObj.getJSONObject("emails");
                JSONArray jarray = job.getJSONArray("email");
                // Emails are appended and never cleared, so earlier pages stay in the list.
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject j = jarray.getJSONObject(i);
                    // Each email becomes a KeyValue with the date as key and the subject as value.
                    KeyValue k = new KeyValue();
                    this.fragment.emails.add(k);
                    k.value = j.getString("subject");
                    k.key = j.getString("date");

                }

            } else if (r.contains("error")) {
                this.fragment.message = jObj.getString("message");
                // The refused page's offset is taken back. The unchanged list is not redrawn, since a
                // redraw would ask for the page again at once; the next scroll asks for it.
                this.fragment.offset = Math.max(0, this.fragment.offset - this.fragment.pageSize);
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(this.fragment.activity, this.fragment.message).show();
                this.fragment.loading = false;
                this.fragment.emptyView.setText(this.fragment.activity.getString(R.string.no_email_found));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ProgressDialogHelper.dismissProgress();
            this.fragment.loading = false;
        }
        // Runs after success or a parse failure; resetting loading lets the next scroll fetch more.
        // The text shows only while the list is empty.
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.emptyView.setText(this.fragment.activity.getString(R.string.no_email_found));
        ProgressDialogHelper.dismissProgress();
        this.fragment.loading = false;
    }
}
