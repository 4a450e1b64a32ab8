/*
 * Posts the getsupportstatuses call for TicketDetailFragment as a form-encoded body: the
 * fragment's apiHelper supplies the base query when Volley asks for the body, the action pair is
 * appended, and the encoded query string becomes the request bytes.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class GetSupportStatusesRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final TicketDetailFragment fragment ;

        GetSupportStatusesRequest(TicketDetailFragment ticketDetailFragment, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
            this.fragment = ticketDetailFragment;
        }

        @Override
        public String getBodyContentType() {
            // Replaces the parent's JSON content type so that the server parses the body as form
            // fields.
            return "application/x-www-form-urlencoded";
        }

        @Override
        public byte[] getBody() {
            Uri.Builder builder = fragment.apiHelper.buildQuery();
            builder.appendQueryParameter("action", "getsupportstatuses");
            return builder.build().getEncodedQuery().getBytes();
        }
    }
