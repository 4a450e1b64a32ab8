/*
 * Passes the service at the tapped position to the caller's ClientPickCallback.
 */
package com.beldedex.whmcs.dialogs;

import android.content.DialogInterface;

import com.beldedex.model.ClientInfo;

import java.util.ArrayList;

class ServicePickerClickListener implements DialogInterface.OnClickListener {
    private final ClientPickCallback listener;
    private final ArrayList<ClientInfo> services;

    ServicePickerClickListener(ClientPickCallback listener, ArrayList<ClientInfo> services) {
        this.listener = listener;
        this.services = services;
    }

    @Override
    public void onClick(DialogInterface arg0, int which) {
        // A position with no matching entry in services throws IndexOutOfBoundsException.
        listener.onClientPicked(services.get(which));
    }
}
