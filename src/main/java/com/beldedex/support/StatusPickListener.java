/*
 * Dialog list listener passing the picked row to changeTicketField with type 1, the status code in
 * UpdateTicketFieldRequest's switch.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class StatusPickListener implements DialogInterface.OnClickListener {

    final TicketDetailFragment2 fragment;

    StatusPickListener(TicketDetailFragment2 instance) {
        this.fragment = instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int pos) {
        fragment.changeTicketField(pos, 1);
    }
}
