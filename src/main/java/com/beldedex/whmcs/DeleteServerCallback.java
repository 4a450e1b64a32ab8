/*
 * Runs after the user answers the delete confirmation for the server at a fixed list position. On
 * yes it deletes that profile through the DAO and reports the outcome in a toast. If the deleted
 * profile is the one the saved session points at, it also clears the stored credentials and
 * reopens the server selector.
 */
package com.beldedex.whmcs;

import android.widget.Toast;

import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ConfirmChoiceCallback;
import com.beldedex.whmcs.database.ProfileDao;

class DeleteServerCallback implements ConfirmChoiceCallback {
    private final ProfileDao dao;
    private final int position;
    final ServerMenuCallback parent;

    DeleteServerCallback(ServerMenuCallback serverMenuCallback, ProfileDao dao, int position) {
        this.parent = serverMenuCallback;
        this.dao = dao;
        this.position = position;
    }

    @Override
    public void onConfirmChoice(boolean confirmed) {
        if (confirmed) {
            // Built from the activity so that its id can be compared with the deleted server's id
            // below.
            WhmcsSession session = new WhmcsSession(parent.parent.activity);

            // A count above zero means at least one row was removed; zero or less leads to the
            // error toast.
            if (dao.deleteProfile(parent.parent.activity.servers.get(position).getId()) > 0) {
                Toast.makeText(parent.parent.activity, parent.parent.activity.getResources().getString(R.string.server_deleted), Toast.LENGTH_LONG).show();
                // Only deleting the active server clears the credentials; deleting any other
                // server leaves the session as it is.
                if (session.id == parent.parent.activity.servers.get(position).getId()) {
                    session.clearCredentials(parent.parent.activity);
                    parent.parent.activity.showServerSelector();
                }
            } else {
                Toast.makeText(parent.parent.activity, parent.parent.activity.getResources().getString(R.string.error_deleting_server), Toast.LENGTH_LONG).show();
            }
        }
    }
}
