/*
 * Handles the getpaymentmethods reply. On a success result it appends each method to
 * fragment.alPaymentMethods. On an error result or malformed JSON it dismisses the progress
 * dialog, shows an error dialog and returns early. Otherwise it rebuilds
 * fragment.paymentMethodsList, binds it to the spinner and sets spinnerSet. It preselects the
 * invoice's method only when fragment.invoiceLoaded is already true.
 */
package com.beldedex.support;

import android.widget.ArrayAdapter;

import com.beldedex.model.ApiKeyPair;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills fragment.alPaymentMethods from the getpaymentmethods response and binds their display names
 * to the payment method spinner.
 */
class PaymentMethodsResponseListener implements com.android.volley.Response.Listener {

    final InvoiceDetailFragment fragment;

    PaymentMethodsResponseListener(InvoiceDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onResponse(Object response) {
        // The listener is raw, so it receives an Object; a JsonObjectRequest delivers a
        // JSONObject, so the cast holds.
        parsePaymentMethods((JSONObject) response);
    }

    public void parsePaymentMethods(JSONObject response) {
        try {
            String result = response.getString("result");

            // contains is used instead of equals, so any result text holding "success" counts. A
            // result with neither word skips both branches and still binds the current list to the
            // spinner.
            if (result.contains("success")) {
                // response OK
                JSONArray methods = response
                        .getJSONObject("paymentmethods")
                        .getJSONArray("paymentmethod");
                // Methods are appended to whatever alPaymentMethods already holds; the list is not
                // cleared first.
                for (int i = 0; i < methods.length(); i++) {
                    JSONObject methodObj = methods.getJSONObject(i);
                    ApiKeyPair paymentMethod = new ApiKeyPair();
                    // Only the display name is shown in the spinner.
                    paymentMethod.displayName = methodObj.getString("displayname");
                    paymentMethod.module = methodObj.getString("module");

                    fragment.alPaymentMethods.add(paymentMethod);
                }
            } else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(fragment.activity, response
                        .getString("message")).show();
                return;
            }

        } catch (JSONException e) {
            // A missing key such as result, paymentmethods, displayname or module ends up here.
            // Methods parsed before the failing one stay in alPaymentMethods.
            e.printStackTrace();
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(fragment.activity,
                    fragment.activity
                            .getString(R.string.unable_to_get_payment_methods))
                    .show();
            return;
        }

        ProgressDialogHelper.dismissProgress();
        // Rebuilt in alPaymentMethods order, so spinner position i names alPaymentMethods entry i.
        fragment.paymentMethodsList = new ArrayList<String>();
        for (int i = 0; i < fragment.alPaymentMethods.size(); i++) {
            fragment.paymentMethodsList.add(((ApiKeyPair) fragment.alPaymentMethods.get(i)).displayName);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                fragment.activity,
                android.R.layout.simple_list_item_1,
                fragment.paymentMethodsList);
        fragment.spPaymentMethod.setAdapter(adapter);
        fragment.spinnerSet = true;
        if (fragment.invoiceLoaded) {
            // Matched on the module name, which invoice.paymentMethod holds.
            int selected = fragment.paymentMethodPosition();
            fragment.spPaymentMethod.setSelection(selected);
        }
    }

}
