package com.beldedex.support;

import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;
import com.beldedex.util.ProgressDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the domain whois reply for a WhoisLookupFragment and writes the whois text and status
 * back into it before showing the result.
 */
class DomainWhoisListener implements com.android.volley.Response.Listener {
    final WhoisLookupFragment owner;

    DomainWhoisListener(WhoisLookupFragment whoisLookupfragment) {
        owner = whoisLookupfragment;
    }

    @Override
    public void onResponse(Object obj) {
        handleResponse((JSONObject) obj);
    }

    /**
     * The progress dialog is dismissed after the try block, so it closes on success, on an error
     * reply and on a JSON parse failure, which shows an error.
     */
    public void handleResponse(JSONObject jsonobject) {
        try {
            String s = jsonobject.getString("result");
            if (s.contains("success")) {
                owner.whoisText = jsonobject.getString("whois");
                owner.status = jsonobject.getString("status");
                owner.showResult();
            } else if (s.contains("error")) {
                (new ErrorDialog(owner.activity, jsonobject.getString("message"))).show();
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again)).show();
        }
        ProgressDialogHelper.dismissProgress();
    }
}
