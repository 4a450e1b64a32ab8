/*
 * Handles the updateinvoice reply for InvoiceDetailFragment. Success shows a confirmation in an
 * ErrorDialog and leaves the form open, an error result stores and shows the server's message, and
 * a missing key shows a try-again dialog.
 */
package com.beldedex.support;

import com.beldedex.whmcs.R;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateInvoiceListener implements com.android.volley.Response.Listener {
    final InvoiceDetailFragment owner;

    UpdateInvoiceListener(InvoiceDetailFragment invoicedetailfragment) {
        owner = invoicedetailfragment;
    }

    @Override
    public void onResponse(Object obj) {
        handleResponse((JSONObject) obj);
    }

    public void handleResponse(JSONObject jsonobject) {
        try {
            String s = jsonobject.getString("result");
            // contains matches any result text with success in it; a result with neither word
            // leaves the progress dialog showing.
            if (s.contains("success")) {
                ProgressDialogHelper.dismissProgress();
                ErrorDialog errorDialog = new ErrorDialog(owner.activity, owner.activity.getString(R.string.invoice_updated_successfully));
                errorDialog.show();
            } else if (s.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                // Saved on the fragment before being shown, as InvoiceDetailListener also does.
                owner.errorMessage = jsonobject.getString("message");
                ErrorDialog errorDialog = new ErrorDialog(owner.activity, owner.errorMessage);
                errorDialog.show();
            }
        } catch (JSONException jsonexception) {
            ProgressDialogHelper.dismissProgress();
            jsonexception.printStackTrace();
            ErrorDialog errorDialog = new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again));
            errorDialog.show();
        }
    }
}
