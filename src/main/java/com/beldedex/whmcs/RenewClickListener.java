package com.beldedex.whmcs;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Positive button of the licence-expired dialog: opens the payment page (WebActivity) for the
 * licence's host, as OpenDomainClickListener does on the main screen.
 */
class RenewClickListener implements DialogInterface.OnClickListener {

    final ServerSettingActivity serverSettingActivity;
    private final String licence;

    RenewClickListener(ServerSettingActivity serverSettingActivity, String licence) {
        this.serverSettingActivity = serverSettingActivity;
        this.licence = licence;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(serverSettingActivity, WebActivity.class);
        intent.putExtra("ServerDomain", licence);
        serverSettingActivity.startActivity(intent);
    }
}
