/*
 * Dialog button listener that keeps a ServerSettingActivity reference but does nothing on click,
 * so the dialog just closes.
 */
package com.beldedex.whmcs;

import android.content.DialogInterface;

class RenewClickListener implements DialogInterface.OnClickListener {

    final ServerSettingActivity serverSettingActivity;

    RenewClickListener(ServerSettingActivity serverSettingActivity) {
        this.serverSettingActivity = serverSettingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
