/*
 * Dialog button handler that opens WebActivity for a fixed domain, passed under the "ServerDomain"
 * extra. The domain is chosen when the listener is built, not when it is clicked.
 */
package com.beldedex.whmcs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class OpenDomainClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    private final String domain;

    OpenDomainClickListener(Activity activity, String domain) {
        this.activity = activity;
        this.domain = domain;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(activity, WebActivity.class);
        // ServerMenuCallback passes the host of a server's API URL under this same key.
        intent.putExtra("ServerDomain", domain);
        activity.startActivity(intent);
    }
}
