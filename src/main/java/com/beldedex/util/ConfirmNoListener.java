/*
 * Negative-button handler that reports false to the confirmation callback, ignoring the dialog and
 * button index passed in.
 */
package com.beldedex.util;

import android.content.DialogInterface;

class ConfirmNoListener implements DialogInterface.OnClickListener {
    private final ConfirmChoiceCallback listener;

    ConfirmNoListener(ConfirmChoiceCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        listener.onConfirmChoice(false);
    }
}
