/*
 * Turns the getproducts reply into spinner entries. Each product's name and pid become a
 * ClientInfo appended to fragment.productOptions, and then the whole list is bound to
 * productSpinner. The error and parse-failure paths return before binding, so in those cases the
 * spinner gets no adapter.
 */
package com.beldedex.support;

import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.beldedex.model.ClientInfo;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductOptionsResponseListener implements Response.Listener {
    final ProductServicesFragment fragment;

    ProductOptionsResponseListener(ProductServicesFragment fragment) {
        this.fragment = fragment;
    }

    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }


    public void handleResponse(JSONObject response) {
        try {
            String result = response.getString("result");

            if (result.contains("success")) {
                JSONArray optionsJSON = response.getJSONObject("products").getJSONArray("product");

                for (int i = 0; i < optionsJSON.length(); i++) {
                    ClientInfo sd = new ClientInfo();
                    JSONObject optionJSON = optionsJSON.getJSONObject(i);
                    sd.name = optionJSON.getString("name");
                    sd.pid = optionJSON.getString("pid");
                    // Entries are appended, never replaced, so the All entry made in onCreateView
                    // stays at position 0.
                    fragment.productOptions.add(sd);
                }
            } else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(fragment.activity, response.getString("message")).show();
                return;

            }
        } catch (JSONException e) {
            e.printStackTrace();
            ProgressDialogHelper.dismissProgress();
            return;
        }
        // Reached on success and also on a result that contains neither word.
        ProgressDialogHelper.dismissProgress();
        ArrayAdapter adapter = new ArrayAdapter(fragment.activity, android.R.layout.simple_list_item_1, fragment.productOptions);
        // Binding the adapter lets the spinner report a selection to ProductSpinnerListener, and
        // that listener starts the services load.
        fragment.productSpinner.setAdapter(adapter);
    }


}
