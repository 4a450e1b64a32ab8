/*
 * Builds the form-encoded POST body for one page of the client list from the owning dialog's
 * current paging and search state.
 */
package com.beldedex.whmcs.dialogs;

import android.net.Uri;

import org.json.JSONObject;

class ClientsRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final ClientSelectDialog owner;

    ClientsRequest(ClientSelectDialog owner, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // The session supplies the base query parameters, and the page offset and size are added
        // to them.
        Uri.Builder builder = owner.session.buildQuery();
        builder.appendQueryParameter("action", "getclients");
        builder.appendQueryParameter("limitstart", owner.startNumber + "");
        builder.appendQueryParameter("limitnum", owner.pageSize + "");
        // Once searching is set, every page request carries the trimmed search text.
        if (owner.searching) {
            builder.appendQueryParameter("search", owner.searchField.getText().toString().trim());
        }
        Uri uri = builder.build();
        String requestString = uri.getEncodedQuery();
        return requestString.getBytes();
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        // The failed page's offset is taken back, so the next scroll asks for it again.
        owner.loading = false;
        // Math.max keeps a failed first page at offset 0 instead of -30.
        owner.startNumber = Math.max(0, owner.startNumber - owner.pageSize);
        super.deliverError(error);
    }

}
