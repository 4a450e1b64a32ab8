/*
 * Turns the getproducts response into the product picker's entries. Products are appended to
 * services and names in the same order, then the adapter built on names is told to redraw. On an
 * error result it shows the server's message instead. The progress dialog is closed on every path
 * once parsing ends.
 */
package com.beldedex.whmcs.dialogs;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.beldedex.model.ClientInfo;
import com.beldedex.util.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fills the product picker from getproducts. services and names stay index for index, so a
 * tapped name picks the ClientInfo at the same position: id holds the pid, name the product name.
 */
class ServicesResponseHandler implements Response.Listener<JSONObject> {
    private final ArrayList<ClientInfo> services;
    private final Context context;
    private final ArrayList<String> names;
    private final ArrayAdapter<String> adapter;

    ServicesResponseHandler(ArrayList<ClientInfo> services, Context context, ArrayList<String> names, ArrayAdapter<String> adapter) {
        this.services = services;
        this.context = context;
        this.names = names;
        this.adapter = adapter;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            String result = response.getString("result");
            // A substring test, so any result text containing success counts. A result containing
            // neither success nor error adds nothing and shows no message.
            if (result.contains("success")) {
                JSONArray products = response.getJSONObject("products").getJSONArray("product");
                // Entries are appended, not replaced, so calling this twice with the same lists
                // would list every product twice.
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    ClientInfo service = new ClientInfo();
                    // A product missing pid or name throws here. The products added before it stay
                    // in both lists, still in step.
                    service.id = product.getString("pid");
                    service.name = product.getString("name");
                    services.add(service);
                    names.add(service.name);
                }
            } else if (result.contains("error")) {
                // Closed before the error dialog opens, so the two dialogs never show at once.
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(context, response.getString("message")).show();
            }
        } catch (JSONException e) {
            // A malformed response is only logged; the code below still runs, so the picker shows
            // whatever was parsed before the failure.
            e.printStackTrace();
        }
        // Runs on success, error and parse failure alike, and the redraw shows the new names.
        ProgressDialogHelper.dismissProgress();
        adapter.notifyDataSetChanged();
    }
}
