/*
 * Volley request that saves the edited service with the "updateclientproduct" action, sent as a
 * form-encoded body. Most fields are sent only when their value from readInputs is non-empty, so a
 * cleared field is left out of the body rather than sent blank. Billing cycle and status always go
 * in, taken from the two spinners.
 */
package com.beldedex.support;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class UpdateProductRequest extends JsonObjectRequest {

    final ClientProductFragment owner;

    UpdateProductRequest(ClientProductFragment clientProductFragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        owner = clientProductFragment;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // Reads the owner's fields when getBody() runs, so readInputs must have been called beforehand.
        Uri.Builder builder = owner.apiConfig.buildQuery();
        builder.appendQueryParameter("action", "updateclientproduct");
        // serviceid names the service to update and comes from the fragment's arguments.
        builder.appendQueryParameter("serviceid", owner.serviceId);

        // The dates are already in yyyy-MM-dd form, converted by readInputs.
        if (!TextUtils.isEmpty(owner.registrationDateValue)) {
            builder.appendQueryParameter("regdate", owner.registrationDateValue);
        }
        if (!TextUtils.isEmpty(owner.nextDueDateValue)) {
            builder.appendQueryParameter("nextduedate", owner.nextDueDateValue);
        }
        if (!TextUtils.isEmpty(owner.domainValue)) {
            builder.appendQueryParameter("domain", owner.domainValue);
        }
        if (!TextUtils.isEmpty(owner.firstAmountValue)) {
            builder.appendQueryParameter("firstpaymentamount", owner.firstAmountValue);
        }
        if (!TextUtils.isEmpty(owner.recurringAmountValue)) {
            builder.appendQueryParameter("recurringamount", owner.recurringAmountValue);
        }
        // Sent unconditionally, with the spinner's selected text.
        builder.appendQueryParameter("billingcycle", owner.billingCycleValue);
        if (!TextUtils.isEmpty(owner.paymentMethodValue)) {
            builder.appendQueryParameter("paymentmethod", owner.paymentMethodValue);
        }
        builder.appendQueryParameter("status", owner.statusValue);
        if (!TextUtils.isEmpty(owner.usernameValue)) {
            // The form's username and password go out under the serviceusername and
            // servicepassword keys.
            builder.appendQueryParameter("serviceusername", owner.usernameValue);
        }
        if (!TextUtils.isEmpty(owner.passwordValue)) {
            builder.appendQueryParameter("servicepassword", owner.passwordValue);
        }
        if (!TextUtils.isEmpty(owner.subscriptionIdValue)) {
            builder.appendQueryParameter("subscriptionid", owner.subscriptionIdValue);
        }
        if (!TextUtils.isEmpty(owner.promoValue)) {
            builder.appendQueryParameter("promoid", owner.promoValue);
        }
        if (!TextUtils.isEmpty(owner.dedicatedIpValue)) {
            builder.appendQueryParameter("dedicatedip", owner.dedicatedIpValue);
        }

        Uri uri = builder.build();
        // As in the other requests here, the encoded query string is the form body.
        return uri.getEncodedQuery().getBytes();
    }
}
