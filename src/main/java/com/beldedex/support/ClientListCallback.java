/*
 * Parses one page of clients from a getclients response and appends it to the fragment's list. It
 * then updates the paging counters that ClientScrollListener compares before it asks for the next
 * page. Rows are only appended here, and a new search clears the list before loading. The success,
 * error and JSON-failure paths each close the progress dialog, clear loading and offer the
 * long-press tip.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.model.LineItem;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClientListCallback implements com.android.volley.Response.Listener<JSONObject>
{
	final ClientSearchFragment fragment;
	
	ClientListCallback(ClientSearchFragment fragment)
	{
		this.fragment = fragment;
	}

    @Override
    public void onResponse(JSONObject response) {

        handleClientList(response);
    }


    public void handleClientList(JSONObject response) {

        String result = null;

        try {

            result = response.getString("result");
            // This uses contains, not equals. A result that holds neither word skips both branches
            // and falls through to the shared ending below.
            if (result.contains("success")) {

                //set the total result
                fragment.totalResults = Integer.parseInt(response.getString("totalresults"));
                // The server's startnumber and numreturned replace the local values. The scroll
                // listener asks for more rows while startNumber + numReturned < totalResults; for
                // example, 0 + 30 < 75 asks for the next page.
                fragment.startNumber = Integer.parseInt(response.getString("startnumber"));
                fragment.numReturned = Integer.parseInt(response.getString("numreturned"));
                JSONArray arr = response.getJSONObject("clients").getJSONArray("client");

                JSONObject j;


                for (int i = 0; i < arr.length(); i++) {


                    j = arr.getJSONObject(i);

                    LineItem c = new LineItem();

                    // The item is added before its fields are read. If a JSONException happens
                    // partway through, that item stays in the list with only the fields already
                    // set.
                    fragment.clients.add(c);

                    c.name = j.getString("firstname") + " " + j.getString("lastname");
                    c.id = Integer.parseInt(j.getString("id"));
                    c.companyName = j.getString("companyname");
                    c.email = j.getString("email");
                    c.status = j.getString("status");


                }

            } else if (result.contains("error")) {
                // The refused page's offset is taken back. The unchanged list is not redrawn, since a
                // redraw would ask for the page again at once; the next scroll asks for it.
                fragment.startNumber = Math.max(0, fragment.startNumber - fragment.pageSize);

                ProgressDialogHelper.dismissProgress();

                new ErrorDialog(fragment.activity, response.getString("message")).show();
                fragment.emptyView.setText("No Client Found");
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.loading = false;
                fragment.showLearnedMenuTip();
                return;
            }


        } catch (JSONException e) {

            ProgressDialogHelper.dismissProgress();

            e.printStackTrace();
            }

        // Runs after success and JSON failures alike. It closes the progress dialog and clears
        // loading.
        ProgressDialogHelper.dismissProgress();
        // The empty view is made visible before notifyDataSetChanged. The ListView owns this empty
        // view, rechecks emptiness on that notification and hides the view again when rows exist.
        fragment.emptyView.setText("No Client Found");

        fragment.emptyView.setVisibility(View.VISIBLE);

        fragment.clientAdapter.notifyDataSetChanged();
        fragment.loading = false;

        // This runs after the adapter is refreshed, because the tip checks whether the adapter is
        // empty.
        fragment.showLearnedMenuTip();
    }
}
