/*
 * Positive-button handler that reports true to the confirmation callback, ignoring the dialog and
 * button index passed in.
 */
package com.beldedex.util;

import android.content.DialogInterface;

class ConfirmYesListener implements DialogInterface.OnClickListener {
    private final ConfirmChoiceCallback listener;

    ConfirmYesListener(ConfirmChoiceCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        listener.onConfirmChoice(true);
    }
}
