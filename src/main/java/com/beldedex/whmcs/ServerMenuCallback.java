/*
 * Acts on the item picked in one server's menu. Index 0 saves that server's credentials as the
 * session and loads admin details, 1 opens its settings, 2 asks to confirm deletion, and 3 opens
 * its API host in WebActivity; other indexes do nothing. The position is fixed when the callback
 * is built and is looked up in activity.servers on each pick. DeleteServerCallback reaches the
 * activity through parent.parent.
 */
package com.beldedex.whmcs;

import android.content.Intent;

import com.beldedex.model.ServerConfig;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ConfirmDialog;
import com.beldedex.whmcs.database.ProfileDao;
import com.beldedex.whmcs.dialogs.IndexCallback;
import com.beldedex.whmcs.dialogs.ServerSettingsDialog;

import java.net.MalformedURLException;
import java.net.URL;

class ServerMenuCallback implements IndexCallback {
    private final int position;
    private final ProfileDao dao;
    final ServerActionCallback parent;

    ServerMenuCallback(ServerActionCallback serverActionCallback, int position, ProfileDao dao) {
        this.parent = serverActionCallback;
        this.position = position;
        this.dao = dao;
    }

    @Override
    public void onIndexSelected(int i) {
        switch (i) {
            case 0:
                ServerConfig serverConfig = parent.activity.servers.get(position);
                WhmcsSession session = new WhmcsSession(parent.activity);
                // The session is saved before the admin details load is started.
                session.saveCredentials(parent.activity, serverConfig.getId(), serverConfig.getUrl(),
                        serverConfig.getUsername(), serverConfig.getPassword(), serverConfig.getAccessKey());

                parent.activity.loadAdminDetails(true);
                break;
            case 1:
                ServerConfig server = parent.activity.servers.get(position);
                new ServerSettingsDialog(parent.activity, server).show();
                break;
            case 2:
                // The dao and position are passed on so that the confirm callback deletes this
                // same server.
                ConfirmDialog.showConfirmDialog(parent.activity, new DeleteServerCallback(this, dao, position));
                break;
            case 3:
                Intent web = new Intent(parent.activity, WebActivity.class);
                // Only the host of this URL is passed on; the scheme, port and path are dropped.
                String url = parent.activity.servers.get(position).getApiUrl();

                try {
                    URL adminUrl = new URL(url);
                    web.putExtra("ServerDomain", adminUrl.getHost());
                    parent.activity.startActivity(web);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onConfirmChoice(boolean b) {

    }
}
