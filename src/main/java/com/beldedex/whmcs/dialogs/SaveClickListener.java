/*
 * Handles the Save button of the server settings dialog. Once validation passes, it copies the
 * trimmed form fields into a new ServerConfig and asks the dialog to check them against the
 * server. Nothing is stored here, because saving happens only when that check replies with
 * success.
 */
package com.beldedex.whmcs.dialogs;

import android.view.View;

import com.beldedex.model.ServerConfig;

class SaveClickListener implements View.OnClickListener {
    final ServerSettingsDialog dialog;

    SaveClickListener(ServerSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.validateFields()) {
            String profileName = dialog.profileNameField.getText().toString().trim();
            String url = dialog.profileUrlField.getText().toString().trim();
            String username = dialog.usernameField.getText().toString().trim();
            String password = dialog.passwordField.getText().toString().trim();
            String accessKey = dialog.accessKeyField.getText().toString().trim();
            // The new object carries no id, and the dialog's profileId is passed alongside its
            // values when saving.
            ServerConfig serverProfile = new ServerConfig();
            serverProfile.setName(profileName);
            serverProfile.setUrl(url);
            serverProfile.setUsername(username);
            serverProfile.setPassword(password);
            serverProfile.setAccessKey(accessKey);
            dialog.fetchServerStats(serverProfile);
        }
    }
}
