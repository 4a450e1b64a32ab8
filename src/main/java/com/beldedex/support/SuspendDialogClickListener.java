/*
 * Positive-button listener of the suspend-reason dialog. It does not suspend anything itself; it
 * opens a confirm dialog and hands the reason field to SuspendReasonCallback, which reads it only
 * after a yes.
 */
package com.beldedex.support;

import android.content.DialogInterface;
import android.widget.EditText;

import com.beldedex.util.ConfirmDialog;

class SuspendDialogClickListener implements DialogInterface.OnClickListener {
    final ClientProductFragment owner;
    private final EditText reasonInput;

    SuspendDialogClickListener(ClientProductFragment clientProductFragment, EditText input) {
        owner = clientProductFragment;
        reasonInput=input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConfirmDialog.showConfirmDialog(owner.activity, new SuspendReasonCallback(this, reasonInput));
    }
}
