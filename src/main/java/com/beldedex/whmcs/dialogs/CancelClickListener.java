/*
 * Cancels the server settings dialog when the view it is attached to is clicked.
 */
package com.beldedex.whmcs.dialogs;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ServerSettingsDialog dialog;

    CancelClickListener(ServerSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
