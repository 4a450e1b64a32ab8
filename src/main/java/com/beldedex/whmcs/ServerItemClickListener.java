/*
 * Opens the settings dialog for the server tied to a tapped list row, looked up by the row id cast
 * to int.
 */
package com.beldedex.whmcs;

import android.view.View;
import android.widget.AdapterView;

import com.beldedex.whmcs.dialogs.ServerSettingsDialog;

class ServerItemClickListener implements AdapterView.OnItemClickListener {
    final ServerSettingActivity activity;

    ServerItemClickListener(ServerSettingActivity serverSettingActivity) {
        this.activity = serverSettingActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The long id is narrowed to int and must be a valid index into servers.
        ServerSettingsDialog dialog = new ServerSettingsDialog(activity, activity.servers.get((int) l));
        dialog.show();

    }
}
