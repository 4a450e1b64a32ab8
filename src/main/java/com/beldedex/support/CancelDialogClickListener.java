/*
 * Negative-button listener for the suspend-reason dialog; it acts on nothing, and AlertDialog
 * closes itself after any button click.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final ClientProductFragment owner;

    CancelDialogClickListener(ClientProductFragment clientProductFragment) {
        owner = clientProductFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
