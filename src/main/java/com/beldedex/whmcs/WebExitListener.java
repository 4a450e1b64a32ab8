/*
 * The yes button of the leave dialog: it clears all WebView cookies, then finishes the WebActivity
 * it was given.
 */
package com.beldedex.whmcs;

import android.content.DialogInterface;
import android.webkit.CookieManager;

class WebExitListener implements DialogInterface.OnClickListener {
    final WebActivity webActivity;

    WebExitListener(WebActivity webActivity) {
        this.webActivity = webActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CookieManager.getInstance().removeAllCookie();
        webActivity.finish();
    }
}
