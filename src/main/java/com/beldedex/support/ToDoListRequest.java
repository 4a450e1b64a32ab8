/*
 * Posts a form-encoded gettodoitems call for one page, with limitstart taken from the fragment's
 * offset and limitnum from its pageSize. For example, offset 30 and pageSize 30 ask for at most 30
 * rows starting at row 30. On a transport error, it resets the fragment's paging state before the
 * error listener runs.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class ToDoListRequest extends JsonObjectRequest {
    final ToDoListFragment fragment;

    ToDoListRequest(ToDoListFragment fragment, int method, String url, JSONObject params, Listener resListener, ErrorListener errorListener) {
        super(method, url, params, resListener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public String getBodyContentType() {
        // Matches getBody, which sends an encoded query string in place of the JSON body the
        // parent class would send.
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = this.fragment.apiHelper.buildQuery();
        builder.appendQueryParameter("action", "gettodoitems");
        builder.appendQueryParameter("limitstart", this.fragment.offset + "");
        builder.appendQueryParameter("limitnum", this.fragment.pageSize + "");
        return builder.build().getEncodedQuery().getBytes();
    }

    @Override
    public void deliverError(VolleyError error) {
        // The failed page's offset is taken back, so the next scroll asks for it again.
        this.fragment.loading = false;
        // With offset 0 the step back would give -30; Math.max keeps it at 0, so the first page is
        // asked for again.
        this.fragment.offset = Math.max(0, this.fragment.offset - this.fragment.pageSize);
        super.deliverError(error);
    }
}
