/*
 * Parses one page of invoices and appends it to the fragment's list. On success it stores
 * totalResults and numReturned and adds one Invoice for each array entry to owner.invoices, then
 * redraws the list and clears loading. An error result shows the server's message, steps offset
 * back one page and clears loading without redrawing.
 */
package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.Invoice;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InvoicesResponseListener implements Listener {
    final InvoicesFragment owner;

    InvoicesResponseListener(InvoicesFragment invoicesFragment) {
        owner = invoicesFragment;
    }

    @Override
    public void onResponse(Object response) {
        onInvoicesResponse((JSONObject) response);
    }

    public void onInvoicesResponse(JSONObject response) {
        try {
            String result = response.getString("result");
            if (result.contains("success")) {
                // Both counts arrive as strings in the reply and are parsed into ints for the
                // fragment's paging.
                owner.totalResults = Integer.parseInt(response.getString("totalresults"));
                owner.numReturned = Integer.parseInt(response.getString("numreturned"));
                JSONObject invoices = response.getJSONObject("invoices");
                JSONArray invoiceArray = invoices.getJSONArray("invoice");
                // Items are added rather than replacing the list, so pages pile up;
                // StatusSpinnerListener clears the list when the filter changes.
                for (int i = 0; i < invoiceArray.length(); i++) {
                    JSONObject invoiceObject = invoiceArray.getJSONObject(i);

                    Invoice invoice = new Invoice();
                    invoice.invoiceId = invoiceObject.getString("id");
                    invoice.status = invoiceObject.getString("status");
                    invoice.datePaid = invoiceObject.getString("datepaid");
                    invoice.dueDate = invoiceObject.getString("duedate");
                    invoice.total = invoiceObject.getString("total");
                    invoice.date = invoiceObject.getString("date");
                    invoice.datePaid = invoiceObject.getString("datepaid");
                    // The two name parts are joined with one space, so an empty last name leaves a
                    // trailing space.
                    invoice.clientName = invoiceObject.getString("firstname") + " " + invoiceObject.getString("lastname");

                    invoice.credit = invoiceObject.getString("credit");
                    invoice.subtotal = invoiceObject.getString("subtotal");
                    owner.invoices.add(invoice);
                }

            } else if (result.contains("error")) {
                String message = response.getString("message");
                // The refused page's offset is taken back. The unchanged list is not redrawn, since a
                // redraw would ask for the page again at once; the next scroll asks for it.
                owner.offset = Math.max(0, owner.offset - owner.pageSize);
                new ErrorDialog(owner.activity, message).show();
                ProgressDialogHelper.dismissProgress();
                // The empty view gets its text here as well, so an empty list shows the no-invoice
                // message after a refused request.
                owner.emptyView.setText(owner.activity.getString(R.string.no_invoice_found));
                owner.loading = false;
                return;
            }
        } catch (JSONException je) {
            // Invoices parsed before the failing entry stay in the list and are drawn by the code
            // below.
            je.printStackTrace();
            ProgressDialogHelper.dismissProgress();
        }
        // Reached after success and a JSON failure alike, so in both cases loading is cleared for
        // the next page request.
        ProgressDialogHelper.dismissProgress();
        // The text is set only once a reply has been handled; StatusSpinnerListener blanks it
        // before each new load.
        owner.emptyView.setText(owner.activity.getString(R.string.no_invoice_found));
        owner.adapter.notifyDataSetChanged();
        owner.loading = false;
    }
}
