/*
 * Handles the reply to the settings dialog's getstats check. On success it saves the profile
 * through the hosting activity and closes the dialog. For an existing profile it then sends the
 * install request for the server's host name. On an error result it marks the URL field instead.
 * The progress indicator is dismissed after success, error and parse failures.
 */
package com.beldedex.whmcs.dialogs;

import android.widget.Toast;

import com.beldedex.model.ServerConfig;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.ServerSettingActivity;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ServerAddResponseHandler implements com.android.volley.Response.Listener {
    private final ServerConfig profile;
    final ServerSettingsDialog dialog;

    ServerAddResponseHandler(ServerSettingsDialog dialog, ServerConfig profile) {
        this.dialog = dialog;
        this.profile = profile;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            String result = response.getString("result");
            if (result.contains("success")) {
                // Any activity other than ServerSettingActivity is cast to MainActivity, so the
                // dialog must be hosted by one of the two.
                if (dialog.activity instanceof ServerSettingActivity) {
                    ((ServerSettingActivity) dialog.activity).saveServer(dialog.profileId, profile.getName(), profile.getUrl(),
                            profile.getUsername(), profile.getPassword(), profile.getAccessKey());
                } else {
                    ((MainActivity) dialog.activity).saveServer(dialog.profileId, profile.getName(), profile.getUrl(),
                            profile.getUsername(), profile.getPassword(), profile.getAccessKey());
                }
                Toast.makeText(dialog.activity, dialog.activity.getString(R.string.server_added_successfully), Toast.LENGTH_LONG).show();
                ProgressDialogHelper.dismissProgress();
                // Only a MainActivity host reloads the admin details.
                if (dialog.activity instanceof MainActivity) ((MainActivity) dialog.activity).loadAdminDetails(true);
                dialog.dismiss();
                try {
                    URL aURL = new URL(profile.getApiUrl());
                    String domain = aURL.getHost();
                    // installAppOnDomain sends nothing while profileId is -1, which is the case
                    // for a profile created in this dialog.
                    dialog.installAppOnDomain(domain);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

            } else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                // An error result is shown as an invalid URL, whatever message the server gave.
                dialog.profileUrlField.setError(dialog.activity.getString(R.string.enter_valid_url));
            }
        } catch (JSONException e) {
            ProgressDialogHelper.dismissProgress();
            e.printStackTrace();
            new ErrorDialog(dialog.activity, dialog.activity.getString(R.string.error_please_try_again)).show();
        }
        ProgressDialogHelper.dismissProgress();
    }
}
