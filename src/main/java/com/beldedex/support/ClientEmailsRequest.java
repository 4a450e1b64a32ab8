package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Posts getemails for the static ClientEmailsFragment.clientId with limitstart = offset and
 * limitnum = pageSize. For example, the third page sends 60 and 30.
 */
class ClientEmailsRequest extends m {
    final ClientEmailsFragment fragment;

    ClientEmailsRequest(ClientEmailsFragment fragment, int method, String url, JSONObject params, y resListener, x errorListener) {
        super(method, url, params, resListener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        Uri.Builder builder = this.fragment.apiHelper.buildQuery();
        builder.appendQueryParameter("action", "getemails");
        builder.appendQueryParameter("clientid", ClientEmailsFragment.clientId + "");
        builder.appendQueryParameter("limitstart", this.fragment.offset + "");
        builder.appendQueryParameter("limitnum", this.fragment.pageSize + "");
        return builder.build().getEncodedQuery().getBytes();
    }
}
