package com.beldedex.whmcs.dialogs;

import android.content.DialogInterface;

/**
 * Reports the tapped item's index, or false when the list is cancelled.
 */
class IndexChoiceListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final IndexCallback callback;

    IndexChoiceListener(IndexCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onIndexSelected(which);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        callback.onConfirmChoice(false);
    }
}
