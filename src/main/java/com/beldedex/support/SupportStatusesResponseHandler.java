package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.NameValuePair;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills fragment.statuses with statuses (title and count) and mirrors the titles into
 * statusList for statusAdapter.
 */
class SupportStatusesResponseHandler implements Listener {

    final TicketDetailFragment2 fragment;

    SupportStatusesResponseHandler(TicketDetailFragment2 instance) {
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

                // Cleared first so that a repeated load replaces the entries rather than appending
                // to them.
                fragment.statuses.clear();

                JSONArray jsonArray = response.getJSONObject("statuses").getJSONArray("status");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    NameValuePair nvp = new NameValuePair();

                    fragment.statuses.add(nvp);

                    nvp.name = jsonObject.getString("title");
                    // count is kept as text and is never parsed.
                    nvp.value = jsonObject.getString("count");
                }

            } else if (result.contains("error")) {
                // Returns early, so statusList and the adapter keep their previous contents.
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(fragment.activity, response.getString("message")).show();
                return;
            }

            // Reached on success and on an unrecognised result; in the latter case statusList is
            // rebuilt from the unchanged statuses.
            ProgressDialogHelper.dismissProgress();

            fragment.statusList.clear();

            // statusList holds only the titles, index-aligned with statuses, so a picked row
            // selects the same entry in both.
            for (int i = 0; i < fragment.statuses.size(); i++) {
                fragment.statusList.add(fragment.statuses.get(i).name);
            }

            fragment.statusAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // A parse failure only closes the progress dialog; statuses may be partly filled
            // while statusList is untouched.
            ProgressDialogHelper.dismissProgress();
            e.printStackTrace();
        }
    }
}
