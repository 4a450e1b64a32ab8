/*
 * Handles the reply to ClientProductRequest and loads it into the fragment. On a "success" result
 * it builds a new ClientInfo from the first entry of products.product, then dismisses the progress
 * dialog and calls populateFields. An "error" result or any JSON failure dismisses the progress
 * dialog, shows an error dialog and returns without touching the views.
 */
package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.ClientInfo;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClientProductResponseListener implements Listener {
    final ClientProductFragment owner;

    ClientProductResponseListener(ClientProductFragment clientProductFragment) {
        owner = clientProductFragment;
    }

    @Override
    public void onResponse(Object response) {
        // The cast holds because the request is a JsonObjectRequest, which delivers JSONObject
        // responses.
        onProductResponse((JSONObject) response);
    }

    public void onProductResponse(JSONObject response) {
        try {
            String result = response.getString("result");

            // contains is used rather than equals, so any result text that holds "success" takes
            // this branch.
            if (result.contains("success")) {
                // clientProduct is replaced before parsing starts; if a later getString throws,
                // the fragment keeps this partly filled object, but populateFields is not reached.
                owner.clientProduct = new ClientInfo();
                JSONObject object = response.getJSONObject("products");
                JSONArray productArray = object.getJSONArray("product");
                // Only the first product is read, because the request names one serviceid; an
                // empty array throws JSONException here.
                JSONObject product = productArray.getJSONObject(0);


                // Each getString below throws if its key is missing, so a reply lacking any one of
                // these fields is reported as the generic try-again error.
                owner.clientProduct.id = product.getString("id");
                owner.clientProduct.clientId = product.getString("clientid");
                owner.clientProduct.orderId = product.getString("orderid");
                owner.clientProduct.pid = product.getString("pid");
                owner.clientProduct.regDate = product.getString("regdate");
                owner.clientProduct.name = product.getString("name");
                owner.clientProduct.groupName = product.getString("groupname");
                owner.clientProduct.domain = product.getString("domain");
                owner.clientProduct.dedicatedIp = product.getString("dedicatedip");
                owner.clientProduct.serverId = product.getString("serverid");
                owner.clientProduct.serverName = product.getString("servername");
                owner.clientProduct.serverIp = product.getString("serverip");
                owner.clientProduct.serverHostname = product.getString("serverhostname");
                owner.clientProduct.firstPaymentAmount = product.getString("firstpaymentamount");
                owner.clientProduct.recurringAmount = product.getString("recurringamount");
                owner.clientProduct.paymentMethod = product.getString("paymentmethod");
                owner.clientProduct.paymentMethodName = product.getString("paymentmethodname");
                owner.clientProduct.billingCycle = product.getString("billingcycle");
                owner.clientProduct.nextDueDate = product.getString("nextduedate");
                owner.clientProduct.status = product.getString("status");
                owner.clientProduct.username = product.getString("username");
                owner.clientProduct.password = product.getString("password");
                owner.clientProduct.subscriptionId = product.getString("subscriptionid");
                owner.clientProduct.promoId = product.getString("promoid");
                owner.clientProduct.overrideAutoSuspend = product.getString("overideautosuspend");
                owner.clientProduct.overrideSuspendUntil = product.getString("overidesuspenduntil");
                owner.clientProduct.ns1 = product.getString("ns1");
                owner.clientProduct.ns2 = product.getString("ns2");
                owner.clientProduct.assignedIps = product.getString("assignedips");
                owner.clientProduct.notes = product.getString("notes");
                owner.clientProduct.diskUsage = product.getString("diskusage");
                owner.clientProduct.diskLimit = product.getString("disklimit");
                owner.clientProduct.bwUsage = product.getString("bwusage");
                owner.clientProduct.bwLimit = product.getString("bwlimit");
                owner.clientProduct.lastUpdate = product.getString("lastupdate");

            } else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                // The server's own message is shown unchanged in the error dialog.
                String message = response.getString("message");
                new ErrorDialog(owner.activity, message).show();
                return;
            }
        } catch (JSONException je) {
            ProgressDialogHelper.dismissProgress();
            je.printStackTrace();
            new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again)).show();
            return;
        }
        // Dismissed only after parsing has finished, so the progress dialog stays up while the
        // fields are read.
        ProgressDialogHelper.dismissProgress();
        owner.populateFields();
    }
}
