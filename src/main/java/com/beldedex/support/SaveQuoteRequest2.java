/*
 * Builds the form-encoded body for creating or updating a quote from the QuoteFragment's fields.
 * The update flag chooses between updatequote with the quote's id and createquote. The
 * new-customer flag chooses between sending the client id and sending the typed contact details
 * plus a currency code. Line items from tempList are serialized, encoded as UTF-8 and then Base64,
 * and sent as lineitems unless the editor has them locked. Every value is read when Volley asks
 * for the body.
 */
package com.beldedex.support;

import android.net.Uri;
import android.util.Base64;

import com.beldedex.model.CartItem;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

class SaveQuoteRequest2 extends com.android.volley.toolbox.JsonObjectRequest {
    final QuoteFragment editor;
    /**
     * Both flags are fixed at construction, so changing the editor's customer choice afterwards
     * does not affect this request.
     */
    private final Boolean isUpdate;
    private final Boolean newCustomer;

    SaveQuoteRequest2(QuoteFragment editor, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Boolean updating, Boolean newClient) {
        super(method, url, jsonRequest, listener, errorListener);
        this.editor = editor;
        this.isUpdate = updating;
        this.newCustomer = newClient;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = editor.apiBuilder.buildQuery();
        // isUpdate and newCustomer are unboxed here, so neither may be null. An update takes its
        // id from the editor's quote.
        if (isUpdate) {
            builder.appendQueryParameter("action", "updatequote");
            builder.appendQueryParameter("quoteid", editor.quote.id);
        } else {
            builder.appendQueryParameter("action", "createquote");
        }
        if (!newCustomer) {
            // The int client id is sent as text; for example, 12 becomes "12".
            builder.appendQueryParameter("userid", editor.clientId + "");
        } else {
            builder.appendQueryParameter("firstname", editor.firstName);
            builder.appendQueryParameter("lastname", editor.lastName);
            builder.appendQueryParameter("companyname", editor.companyName);
            builder.appendQueryParameter("email", editor.email);
            builder.appendQueryParameter("address1", editor.address);
            builder.appendQueryParameter("city", editor.city);
            builder.appendQueryParameter("state", editor.state);
            builder.appendQueryParameter("postcode", editor.postcode);
            builder.appendQueryParameter("country", editor.country);
            builder.appendQueryParameter("phonenumber", editor.phone);
            // The currency code is sent only on the new-customer path.
            builder.appendQueryParameter("currency", editor.currencyCode);
        }
        builder.appendQueryParameter("subject", editor.subject);
        builder.appendQueryParameter("stage", editor.stage);
        // validuntil is left out only when it is null; an empty string is still sent.
        if (editor.validUntil != null) {
            builder.appendQueryParameter("validuntil", editor.validUntil);
        }
        // The items are serialized even when locked, but the result is sent only when
        // lineItemsLocked is false.
        String itemString = CartItem.serializeItems(editor.tempList);
        byte[] items;
        try {
            items = itemString.getBytes("UTF-8");
            System.out.println("array " + items);
            if (!editor.lineItemsLocked) {
                // Base64.DEFAULT wraps the output with newlines. appendQueryParameter then
                // percent-encodes those newlines along with "+", "/" and "=".
                itemString = Base64.encodeToString(items, Base64.DEFAULT);
                builder.appendQueryParameter("lineitems", itemString);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike validuntil, datecreated is also left out when it is an empty string.
        if (editor.dateCreated != null && editor.dateCreated.length() > 0) {
            builder.appendQueryParameter("datecreated", editor.dateCreated);
        }
        // The proposal and both notes are always sent.
        builder.appendQueryParameter("proposal", editor.proposalText);
        builder.appendQueryParameter("customernotes", editor.customerText);
        builder.appendQueryParameter("adminnotes", editor.adminText);
        String postBody = builder.build().getEncodedQuery();
        return postBody.getBytes();
    }
}
