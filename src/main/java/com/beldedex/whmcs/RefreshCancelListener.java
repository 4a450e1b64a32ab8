/*
 * When the dialog it is attached to is cancelled, for example by the back key or a touch outside
 * it, sends the user to the server selector.
 */
package com.beldedex.whmcs;

import android.content.DialogInterface;

class RefreshCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    RefreshCancelListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.showServerSelector();
    }
}
