/*
 * Handles the Select button of the client picker. It records the highlighted row and hands that
 * client's id, full name and email to the host fragment, or shows a toast when no clients were
 * loaded.
 */
package com.beldedex.whmcs.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.beldedex.model.ClientName;
import com.beldedex.whmcs.R;

class ClientSelectClickListener implements DialogInterface.OnClickListener {
    final ClientSelectDialog owner;

    ClientSelectClickListener(ClientSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!owner.clients.isEmpty()) {
            owner.selectedIndex = owner.adapter.selectedPosition;
            // Throws NumberFormatException if the server's client id is not a plain integer.
            owner.selectedClientId = Integer.parseInt(((ClientName) owner.clients.get(owner.selectedIndex)).id);
            // The name is passed as the first and last name joined by one space.
            owner.host.showDetails(((ClientName) owner.clients.get(owner.selectedIndex)).id, ((ClientName) owner.clients.get(owner.selectedIndex)).firstName+" "
                    +((ClientName) owner.clients.get(owner.selectedIndex)).lastName,
                    ((ClientName) owner.clients.get(owner.selectedIndex)).email);
        }else {
            Toast.makeText(owner.host.activity,owner.host.activity.getString(R.string.no_custmer_selected),Toast.LENGTH_LONG).show();
        }

    }
}
