/*
 * Applies each client list reply to the picker dialog. A success reply replaces the paging
 * counters with the server's values and appends each client to the shared list. An error reply or
 * unreadable JSON shows an error dialog. Success, error and JSON failures all end with loading
 * cleared, so the next scroll can request again.
 */
package com.beldedex.whmcs.dialogs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.beldedex.model.ClientName;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;

class ClientsResponseHandler implements com.android.volley.Response.Listener {
    final ClientSelectDialog owner;

    ClientsResponseHandler(ClientSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            String msg = response.getString("result");
            // contains is used, so any result text holding "success" counts as success.
            if (msg.contains("success")) {
                ClientName name;
                owner.totalResults = Integer.parseInt(response.getString("totalresults"));
                JSONObject client = response.getJSONObject("clients");
                // A reply whose clients object lacks a client array throws here and ends in the
                // retry dialog.
                JSONArray clientList = client.getJSONArray("client");
                owner.totalResults = Integer.parseInt(response.getString("totalresults"));
                // The startnumber from the reply overwrites the offset that onScroll advanced.
                owner.startNumber = Integer.parseInt(response.getString("startnumber"));
                owner.numReturned = Integer.parseInt(response.getString("numreturned"));

                for (int i = 0; i < clientList.length(); i++) {
                    JSONObject clientsData = clientList.getJSONObject(i);
                    name = new ClientName();
                    // The entry is added before its fields are set, but it is the same object, so
                    // the adapter sees the filled values.
                    owner.clients.add(name);
                    name.id = clientsData.getString("id");
                    name.firstName = clientsData.getString("firstname");
                    name.lastName = clientsData.getString("lastname");
                    name.email = clientsData.getString("email");
                }
            } else if (msg.contains("error")) {
                owner.errorMessage = response.getString("message");
                // The refused page's offset is taken back. The unchanged list is not redrawn, since a
                // redraw would ask for the page again at once; the next scroll asks for it.
                owner.startNumber = Math.max(0, owner.startNumber - owner.pageSize);
                ErrorDialog errorDialog = new ErrorDialog(owner.host.activity, owner.errorMessage);
                errorDialog.show();
                ProgressDialogHelper.dismissProgress();
                owner.loading = false;
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.loading = false;
            // After this dialog, control falls through to dismiss the progress indicator and
            // redraw the list.
            new ErrorDialog(owner.host.activity, owner.host.activity.getString(R.string.error_please_try_again)).show();
        }
        ProgressDialogHelper.dismissProgress();
        owner.adapter.notifyDataSetChanged();
        owner.loading = false;
    }
}
