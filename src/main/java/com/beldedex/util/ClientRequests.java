/*
 * Builds and queues two requests. One is a client-details lookup that sets a fragment's title. The
 * other is a domain license check, whose reply ServerLicenseValidator uses to store the expiry and
 * set the paid flag.
 */
package com.beldedex.util;

import android.annotation.SuppressLint;

import com.android.volley.Request;
import com.beldedex.model.WhmcsSession;
import com.beldedex.support.BaseFragment;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

public class ClientRequests {
    public static void loadClientInfo(BaseFragment fragment, String clientId, WhmcsSession session) {
        ClientInfoRequest request = new ClientInfoRequest(Request.Method.POST, session.getApiEndpoint(), null, new ClientInfoListener(fragment), ErrorListeners.createErrorListener(fragment.activity), session, clientId);
        AppController.getInstance().addToRequestQueue(request);
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean validateServer(final MainActivity activity, final int productId, final String domainName) {
        // Always returns true at once; the license outcome arrives later through this listener.
        final ServerLicenseValidator listener = new ServerLicenseValidator(activity, productId, domainName);
        final String url = activity.getString(R.string.url) + "/installApp";
        // Method 1 is Volley's POST, and the URL is the url string resource with /installApp
        // appended.
        ServerInstallRequest siReq = new ServerInstallRequest(1, url, null, listener, ErrorListeners.createDismissingErrorListener(activity), domainName);
        AppController.getInstance().addToRequestQueue(siReq, "validateserver");
        return true;
    }
}
