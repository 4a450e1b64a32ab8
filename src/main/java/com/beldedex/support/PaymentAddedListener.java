/*
 * Handles the addinvoicepayment reply. On success it toasts, clears the drawn and stored line
 * items and calls owner.loadInvoice so the invoice is fetched and redrawn with the new payment. An
 * error result shows the server's message, and a malformed body shows a generic retry dialog. The
 * progress dialog is dismissed on each of these three paths.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentAddedListener implements Listener<JSONObject> {
	
	final InvoiceFragment owner;
	
	PaymentAddedListener(InvoiceFragment f) {
		owner = f;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		handlePaymentAdded(response);
	}
	
	public void handlePaymentAdded(JSONObject response) {
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(owner.activity, owner.activity.getString(R.string.payment_added), Toast.LENGTH_LONG).show();
                // Both the views and the list are emptied first because the invoice fetch appends
                // line items to them rather than replacing them.
                owner.lineItemsLayout.removeAllViews();
				owner.lineItems.clear();
				owner.loadInvoice();
			}
			else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(owner.activity, response.getString("message")).show();
			}
		} catch (JSONException e) {
			ProgressDialogHelper.dismissProgress();
			e.printStackTrace();
			new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again)).show();
		}
	}
	
}
