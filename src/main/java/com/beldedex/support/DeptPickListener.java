/*
 * Dialog list listener that passes the picked row to changeTicketField with type 0, the department
 * code UpdateTicketFieldRequest switches on.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class DeptPickListener implements DialogInterface.OnClickListener {

    final TicketDetailFragment2 fragment;

    DeptPickListener(TicketDetailFragment2 instance) {
        this.fragment = instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int pos) {
        fragment.changeTicketField(pos, 0);
    }
}
