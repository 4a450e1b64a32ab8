/*
 * Lets the user create or edit a server profile in a form dialog. onCreate binds the five fields,
 * and when a profile is passed in it fills them and takes its id. Save runs validateFields and
 * then fetchServerStats, whose reply handler saves the profile and may call installAppOnDomain.
 * The reply to that install request records the licence expiry. The listeners and handlers read
 * the package-private fields directly, and the field views stay null until onCreate has run.
 */
package com.beldedex.whmcs.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.beldedex.model.ServerConfig;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;

@SuppressLint("SimpleDateFormat")
public class ServerSettingsDialog extends Dialog {
    /**
     * Hosting activity, which the reply handlers cast to ServerSettingActivity or MainActivity.
     */
    Activity activity;
    EditText profileNameField;
    EditText profileUrlField;
    EditText usernameField;
    EditText passwordField;
    ServerConfig profile;
    EditText accessKeyField;

    /**
     * -1 marks a new profile, and a positive value is the id of the profile being edited.
     */
    int profileId = -1;

    public ServerSettingsDialog(Activity activity, ServerConfig profile) {
        super(activity);
        this.activity = activity;
        this.profile = profile;
    }

    /**
     * Shows progress, then posts a getstats request built from serverProfile to that profile's API
     * URL. Replies go to ServerAddResponseHandler, and failures go to the dismissing error
     * listener.
     */
    public void fetchServerStats(ServerConfig serverProfile) {
        ProgressDialogHelper.showProgress(getContext());
        com.android.volley.Response.Listener responseListener = new ServerAddResponseHandler(this, serverProfile);
        ServerStatsRequest statsRequest = new ServerStatsRequest(this, Request.Method.POST, serverProfile.getApiUrl(), null, responseListener, ErrorListeners.createDismissingErrorListener(activity), serverProfile);
        AppController.getInstance().addToRequestQueue(statsRequest);
    }

    public void installAppOnDomain(String domain) {
        // Skipped for new profiles, where profileId is still -1.
        if (profileId > 0) {
            com.android.volley.Response.Listener responseListener = new ServerStatsResponseHandler(this, domain);
            // The target is the app's configured base URL with /installApp appended.
            String url = getContext().getString(R.string.url) + "/installApp";
            // Method 1 is Volley's POST. The reply goes to ServerStatsResponseHandler, which
            // stores the expiry date for profileId.
            InstallAppRequest statsRequest = new InstallAppRequest(this, 1, url, null, responseListener, ErrorListeners.createDismissingErrorListener(this.activity), domain);
            AppController.getInstance().addToRequestQueue(statsRequest);
        }
    }

    /**
     * Returns true only when all five trimmed fields are non-empty, so a field holding only spaces
     * counts as empty.
     */
    public boolean validateFields() {
        String profileName = profileNameField.getText().toString().trim();
        boolean isFormValidated = true;
        // Only the first empty field is flagged
        if (profileName == null || profileName.length() < 1) {
            isFormValidated = false;
            profileNameField.setError(activity.getString(R.string.enter_profile_name));
        } else {
            String url = profileUrlField.getText().toString().trim();
            if (url == null || url.length() < 1) {
                isFormValidated = false;
                profileUrlField.setError(activity.getString(R.string.enter_url));
            } else {
                String username = usernameField.getText().toString().trim();
                if (username == null || username.length() < 1) {
                    isFormValidated = false;
                    usernameField.setError(activity.getString(R.string.enter_username));
                } else {
                    String password = passwordField.getText().toString().trim();
                    if (password == null || password.length() < 1) {
                        isFormValidated = false;
                        passwordField.setError(activity.getString(R.string.enter_password));
                    } else {
                        String accessKey = accessKeyField.getText().toString().trim();
                        if (accessKey == null || accessKey.length() < 1) {
                            isFormValidated = false;
                            accessKeyField.setError(activity.getString(R.string.enter_accesskey));
                        }
                    }
                }
            }
        }
        return isFormValidated;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_server);
        Button saveBtn = (Button) findViewById(R.id.btnDialogSave);
        Button cancelBtn = (Button) findViewById(R.id.btnDialogCancel);
        profileNameField = (EditText) findViewById(R.id.etDialogProfileName);
        profileUrlField = (EditText) findViewById(R.id.etDialogProfileUrl);
        usernameField = (EditText) findViewById(R.id.etDialogProfileUserName);
        passwordField = (EditText) findViewById(R.id.etDialogProfilePassword);
        accessKeyField = (EditText) findViewById(R.id.etDialogProfileAccessKey);
        // Without a profile, the fields start empty and profileId stays -1.
        if (profile != null) {
            profileId = profile.getId();
            profileNameField.setText(profile.getName());
            profileUrlField.setText(profile.getUrl());
            usernameField.setText(profile.getUsername());
            passwordField.setText(profile.getPassword());
            accessKeyField.setText(profile.getAccessKey());
        }
        setTitle(activity.getString(R.string.server_settings));
        saveBtn.setOnClickListener(new SaveClickListener(this));
        cancelBtn.setOnClickListener(new CancelClickListener(this));
    }
}
