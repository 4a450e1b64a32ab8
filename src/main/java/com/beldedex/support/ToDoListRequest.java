package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Posts gettodoitems with limitstart set to the fragment's offset and limitnum to its pageSize.
 * For example, offset 30 with pageSize 30 asks for rows 30 to 59.
 */
class ToDoListRequest extends m {
    final ToDoListFragment fragment;

    ToDoListRequest(ToDoListFragment fragment, int method, String url, JSONObject params, y resListener, x errorListener) {
        super(method, url, params, resListener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        // Offset is read when the body is built, so the value onScroll set is the one sent.
        Uri.Builder builder = this.fragment.apiHelper.buildQuery();
        builder.appendQueryParameter("action", "gettodoitems");
        builder.appendQueryParameter("limitstart", this.fragment.offset + "");
        builder.appendQueryParameter("limitnum", this.fragment.pageSize + "");
        return builder.build().getEncodedQuery().getBytes();
    }
}
