/*
 * The no button of the leave dialog does nothing, so the dialog closes and the payment page stays
 * open.
 */
package com.beldedex.whmcs;

import android.content.DialogInterface;

class WebStayListener implements DialogInterface.OnClickListener {
    final WebActivity webActivity;

    WebStayListener(WebActivity webActivity) {
        this.webActivity = webActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        return;
    }
}
