/*
 * Reads the getemailtemplates reply for EmailTemplateListFragment and adds one TicketInfo per
 * template to its templates list, or shows the server's message when the result reports an error.
 * Whatever the outcome, it then sets the empty-view text, dismisses progress, refreshes the
 * adapter and clears loading, so the list shows whatever was parsed.
 */
package com.beldedex.support;

import com.beldedex.model.TicketInfo;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EmailTemplatesResponseHandler implements com.android.volley.Response.Listener {
    final EmailTemplateListFragment fragment;

    EmailTemplatesResponseHandler(EmailTemplateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object jsonObject) {
        handleTemplatesResponse((JSONObject) jsonObject);
    }

    public void handleTemplatesResponse(JSONObject templatesResponse) {
        try {
            String statusResponse = templatesResponse.getString("result");
            // Uses contains; a result naming neither word adds nothing and goes straight to the
            // shared steps at the end.
            if (statusResponse.contains("success")) {
                JSONObject obj = templatesResponse.getJSONObject("emailtemplates");
                // Templates are expected under emailtemplates.emailtemplate; a missing key throws
                // JSONException before any entry is added.
                JSONArray jsonArray = obj.getJSONArray("emailtemplate");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objTemp = jsonArray.getJSONObject(i);
                    // TicketInfo holds the template. It joins the list before its fields are set,
                    // so a parse failure mid-item leaves a partial entry.
                    TicketInfo template = new TicketInfo();
                    fragment.templates.add(template);
                    template.subject = objTemp.getString("subject");
                    template.custom = objTemp.getString("custom");
                    template.name = objTemp.getString("name");
                    template.id = objTemp.getString("id");
                }
            } else if (statusResponse.contains("error")) {
                // The error branch does not return, so it also runs the shared steps below after
                // its dialog.
                fragment.error = templatesResponse.getString("message");
                ProgressDialogHelper.dismissProgress();
                ErrorDialog dialog = new ErrorDialog(fragment.activity, fragment.error);
                dialog.show();
                fragment.loading = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ProgressDialogHelper.dismissProgress();
            fragment.loading = false;
        }
        // Every path reaches this point. The text appears only while the list is empty, because
        // onCreateView made this view the list's empty view.
        fragment.emptyView.setText(fragment.activity.getString(R.string.no_template_found));
        ProgressDialogHelper.dismissProgress();
        fragment.adapter.notifyDataSetChanged();
        fragment.loading = false;
    }
}
