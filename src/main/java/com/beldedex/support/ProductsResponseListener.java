/*
 * Turns a getclientsproducts reply into list rows. On success it copies the server's paging
 * numbers into the fragment for ProductScrollListener to compare, and appends one Client per
 * product to fragment.products. On an error result it shows the message and takes back the page
 * offset. Every path except the error one ends by closing the progress dialog, refreshing the
 * adapter and clearing loading, so the next scroll can load again.
 */
package com.beldedex.support;

import android.util.Log;

import com.android.volley.Response;
import com.beldedex.model.Client;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductsResponseListener implements Response.Listener {
    final ProductServicesFragment fragment;

    ProductsResponseListener(ProductServicesFragment fragment) {
        this.fragment = fragment;
    }

    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }


    public void handleResponse(JSONObject response) {
        try {
            Log.d("response", response.toString());
            String result = response.getString("result");
            if (result.contains("success")) {
                // The server's own startnumber and numreturned replace the local values, so the
                // next-page check uses what was actually returned.
                fragment.totalResults = Integer.parseInt(response.getString("totalresults"));
                fragment.startNumber = Integer.parseInt(response.getString("startnumber"));
                fragment.numReturned = Integer.parseInt(response.getString("numreturned"));
                JSONArray productsJSON = response.getJSONObject("products").getJSONArray("product");
                // An empty product array still counts as success and only updates the paging
                // numbers.
                if (productsJSON.length() > 0) {
                    for (int i = 0; i < productsJSON.length(); i++) {
                        Client product = new Client();
                        // Rows are appended after earlier pages; only ProductSpinnerListener
                        // clears the list.
                        fragment.products.add(product);
                        JSONObject productJSON = productsJSON.getJSONObject(i);
                        product.pid = Integer.parseInt(productJSON.getString("pid"));
                        product.orderId = productJSON.getString("orderid");
                        product.regDate = productJSON.getString("regdate");
                        product.name = productJSON.getString("name");
                        product.firstPaymentAmount = productJSON.getString("firstpaymentamount");
                        product.billingCycle = productJSON.getString("billingcycle");
                        product.nextDueDate = productJSON.getString("nextduedate");
                        product.status = productJSON.getString("status");
                        product.groupName = productJSON.getString("groupname");
                        product.id = productJSON.getString("id");
                        product.clientId = productJSON.getString("clientid");

                    }
                }

            } else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                // This text shows only while the list is empty, since emptyView is the list's
                // empty view.
                fragment.emptyView.setText("No Services Found");
                new ErrorDialog(fragment.activity, response.getString("message")).show();
                fragment.loading = false;
                // The refused page's offset is taken back, so the next scroll asks for it again.
                fragment.startNumber = Math.max(0, fragment.startNumber - fragment.pageSize);
                return;

            }

        } catch (JSONException e) {
            // A parse failure still falls through to the shared ending below, and any rows added
            // before it are kept.
            e.printStackTrace();
        }
        ProgressDialogHelper.dismissProgress();
        fragment.emptyView.setText("No Services Found");
        fragment.productAdapter.notifyDataSetChanged();
        fragment.loading = false;
    }

}
