/*
 * Reloads the saved server profiles for ServerSettingActivity off the UI thread. A progress dialog
 * appears first, ProfileDao reads the profiles in the background, and onPostExecute replaces the
 * contents of the activity's servers list in place and notifies serverAdapter. Both fields must
 * exist before execute is called.
 */
package com.beldedex.whmcs;

import android.os.AsyncTask;

import com.beldedex.model.ServerConfig;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.database.ProfileDao;

import java.util.ArrayList;

public class ServerLoadTask extends AsyncTask<Void,Void,Void> {

    final ServerSettingActivity settingActivity;
    ArrayList<ServerConfig> servers;

    public ServerLoadTask(ServerSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {

        ProfileDao dao = new ProfileDao(settingActivity);
        servers = dao.getProfiles();

        return null;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialogHelper.showProgress(settingActivity);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        ProgressDialogHelper.dismissProgress();

        settingActivity.servers.clear();
        settingActivity.servers.addAll(servers);
        settingActivity.serverAdapter.notifyDataSetChanged();

    }
}
