package com.beldedex.whmcs.dialogs;

import android.content.DialogInterface;

/**
 * A server row closes the selector and reports its index; the add button reports true; the cancel
 * button, back and a tap outside report false.
 */
class ServerChoiceListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final IndexSelectListener listener;

    ServerChoiceListener(IndexSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            listener.onConfirmChoice(true);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            listener.onConfirmChoice(false);
        } else {
            dialog.dismiss();
            listener.onIndexSelected(which);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onConfirmChoice(false);
    }
}
