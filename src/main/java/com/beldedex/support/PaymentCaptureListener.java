/*
 * Handles the capturepayment reply. On success it dismisses progress, toasts, clears the line
 * items and reloads the invoice so the captured payment shows. An error result shows the server's
 * message in a dialog. A JSON failure shows a generic retry dialog. If result contains neither
 * word, nothing is dismissed or shown.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentCaptureListener implements Listener<JSONObject> {
	
	final InvoiceFragment owner;
	
	PaymentCaptureListener(InvoiceFragment f) {
		owner = f;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		handlePaymentCaptured(response);
	}
	
	public void handlePaymentCaptured(JSONObject response) {
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();
				Toast.makeText(owner.activity, owner.activity.getString(R.string.payment_captured_successfully), Toast.LENGTH_LONG).show();
                // Cleared before reloading because the invoice fetch appends each line item to
                // lineItemsLayout and lineItems; without this the old items would show alongside
                // the new ones.
                owner.lineItemsLayout.removeAllViews();
				owner.lineItems.clear();
				owner.loadInvoice();
			}
			else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(owner.activity,  response.getString("message")).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again)).show();
		}
	}
}
