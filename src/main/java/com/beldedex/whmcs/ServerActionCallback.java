/*
 * Answers the server selector. Choosing a server row opens that server's action menu through
 * ServerMenuCallback. The confirm choice either opens an empty settings dialog to add a server or
 * loads the server URL.
 */
package com.beldedex.whmcs;

import com.beldedex.whmcs.database.ProfileDao;
import com.beldedex.whmcs.dialogs.ConfirmDialogs;
import com.beldedex.whmcs.dialogs.IndexSelectListener;
import com.beldedex.whmcs.dialogs.ServerSettingsDialog;

class ServerActionCallback implements IndexSelectListener {
    final MainActivity activity;
    private final ProfileDao dao;

    ServerActionCallback(MainActivity mainActivity, ProfileDao dao) {
        this.activity = mainActivity;
        this.dao = dao;
    }

    @Override
    public void onIndexSelected(int i) {
        // i serves as the server position for the menu callback and is also passed on to
        // showIndexChoice.
        ConfirmDialogs.showIndexChoice(activity, new ServerMenuCallback(this, i, dao), i);
    }

    @Override
    public void onConfirmChoice(boolean addServer) {
        if (addServer) {
            // A null config opens the settings dialog for a new server.
            new ServerSettingsDialog(activity, null).show();
        } else {
            activity.loadServerUrl();
        }
    }
}
