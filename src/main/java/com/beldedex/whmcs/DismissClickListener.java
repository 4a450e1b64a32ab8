/*
 * Dialog button handler that sends the user back to the main activity's server selector, whichever
 * button was pressed.
 */
package com.beldedex.whmcs;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showServerSelector();
    }
}
