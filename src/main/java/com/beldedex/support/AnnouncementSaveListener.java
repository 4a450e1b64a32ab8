/*
 * Handles the JSON reply to an announcement save for EditAnnouncementFragment. A result containing
 * "success" dismisses the progress dialog, shows a toast and goes back; one containing "error"
 * shows the server's message; a missing key shows a try-again dialog.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.whmcs.R;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to an announcement save. The static EditAnnouncementFragment.announcement picks
 * the message: null means added, otherwise updated.
 */
class AnnouncementSaveListener implements com.android.volley.Response.Listener {
    final EditAnnouncementFragment owner;

    AnnouncementSaveListener(EditAnnouncementFragment editannouncementfragment) {
        owner = editannouncementfragment;
    }

    @Override
    public void onResponse(Object obj) {
        handleResponse((JSONObject) obj);
    }

    public void handleResponse(JSONObject jsonobject) {
        try {
            String s = jsonobject.getString("result");
            // contains, not equals, so any result text with success in it counts; a result with
            // neither word does nothing and leaves the progress dialog showing.
            if (s.contains("success")) {
                ProgressDialogHelper.dismissProgress();
                if (EditAnnouncementFragment.announcement == null) {
                    Toast.makeText(owner.activity, owner.activity.getString(R.string.added_successfully), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(owner.activity, owner.activity.getString(R.string.updated_successfully), Toast.LENGTH_LONG).show();
                }
                // Goes back once the toast is queued, closing the form.
                owner.activity.onBackPressed();
            } else if (s.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                ErrorDialog obj1 = new ErrorDialog(owner.activity, jsonobject.getString("message"));
                obj1.show();
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            ProgressDialogHelper.dismissProgress();
            (new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again))).show();
        }
    }
}
