package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Posts the session query plus action=getsupportstatuses as a form-encoded body.
 */
class TicketStatusRequest extends m {
    final TicketStatusFragment fragment;

    TicketStatusRequest(TicketStatusFragment fragment, int method, String url, JSONObject params, y resListener, x errorListener) {
        super(method, url, params, resListener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        // Starts from the session's query, so its parameters come before the action.
        Uri.Builder builder = this.fragment.apiHelper.buildQuery();
        builder.appendQueryParameter("action", "getsupportstatuses");
        return builder.build().getEncodedQuery().getBytes();
    }
}
