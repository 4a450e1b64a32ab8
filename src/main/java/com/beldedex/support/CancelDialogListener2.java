/*
 * Dialog click listener whose onClick runs no code, so a button wired to it adds no behaviour of
 * its own.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

    final TicketDetailFragment2 fragment;

    CancelDialogListener2(TicketDetailFragment2 instance) {

        this.fragment = instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
