/*
 * Turns the getinvoice JSON reply into InvoiceDetailFragment state. A success result fills the
 * owner's invoice and appends one OrderInfo per entry in items.item. It then marks the invoice
 * loaded, selects the payment row if the methods are already set, renders the line items and fills
 * the form. Any missing key aborts the rest with a try-again dialog.
 */
package com.beldedex.support;

import com.beldedex.model.OrderInfo;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InvoiceDetailListener implements com.android.volley.Response.Listener {
    final InvoiceDetailFragment owner;

    InvoiceDetailListener(InvoiceDetailFragment invoicedetailfragment) {
        owner = invoicedetailfragment;
    }

    @Override
    public void onResponse(Object obj) {
        handleResponse((JSONObject) obj);
    }

    /**
     * An error result shows the message and returns without rendering. A JSON failure shows the
     * try-again message and returns without rendering too.
     */
    public void handleResponse(JSONObject jsonobject) {

        try {
            String s = jsonobject.getString("result");
            if (s.contains("success")) {
                // All values are kept as strings; paymentMethod is later matched against the
                // payment method modules.
                owner.invoice.balance = jsonobject.getString("balance");
                owner.invoice.dueDate = jsonobject.getString("duedate");
                owner.invoice.credit = jsonobject.getString("credit");
                owner.invoice.subtotal = jsonobject.getString("subtotal");
                owner.invoice.date = jsonobject.getString("date");
                owner.invoice.total = jsonobject.getString("total");
                owner.invoice.status = jsonobject.getString("status");
                owner.invoice.datePaid = jsonobject.getString("datepaid");
                owner.invoice.paymentMethod = jsonobject.getString("paymentmethod");

                JSONObject jsonitems = jsonobject.getJSONObject("items");
                // The items sit under items.item; a reply without them throws JSONException, so no
                // line items and no form are shown even though the invoice fields were set.
                JSONArray jsonarray = jsonitems.getJSONArray("item");

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject obj = jsonarray.getJSONObject(i);

                    //iterate through json and populate line items
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.id = obj.getString("id");
                    orderInfo.relId = obj.getString("relid");
                    orderInfo.taxed = obj.getString("taxed");
                    orderInfo.type = obj.getString("type");
                    orderInfo.description = obj.getString("description");
                    // Every item needs all six keys, or the loop stops at that item with the items
                    // before it already in the list.
                    orderInfo.amount = obj.getString("amount");

                    //add into list
                    owner.alLineItems.add(orderInfo);
                }
            } else if (s.contains("error")) {
                // The message is kept on the fragment as well as shown.
                owner.errorMessage = jsonobject.getString("message");
                ErrorDialog errorDialog = new ErrorDialog(owner.activity, jsonobject.getString("message"));
                errorDialog.show();
                return;
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again)).show();
            return;
        }
        // Reached after a success reply, and also when the result holds neither word.
        owner.invoiceLoaded = true;

        // The row is selected here only if the payment method list is already in place. The
        // position is -1 for a method that is not in the list.
        if (owner.spinnerSet) {
            int index = owner.paymentMethodPosition();
            owner.spPaymentMethod.setSelection(index);
        }
        // Line items are drawn before populateInvoice fills the dates, status and client name.
        owner.renderLineItems(owner.alLineItems);
        owner.populateInvoice(owner.invoice);
    }
}
