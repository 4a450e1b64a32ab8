/*
 * OK button handler for ErrorDialog; it does nothing itself, and the alert closes on the button
 * press.
 */
package com.beldedex.whmcs.dialogs;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final ErrorDialog errorDialog;

    ErrorDialogClickListener(ErrorDialog errorDialog) {
        this.errorDialog = errorDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
