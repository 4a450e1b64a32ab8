/*
 * Handles the server's reply to a save-quote request for a QuoteFragment. A result containing
 * "success" shows the added notice and refreshes the editor, and one containing "error" stores and
 * shows the server's message. A reply that can't be parsed shows a generic retry message.
 */
package com.beldedex.support;

import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class AddQuoteResponseHandler implements com.android.volley.Response.Listener {
    final QuoteFragment editor;

    AddQuoteResponseHandler(QuoteFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onResponse(Object jsonObject) {
        handleAddQuoteResponse((JSONObject) jsonObject);
    }

    public void handleAddQuoteResponse(JSONObject quoteResponse) {
        System.out.println("result: " + quoteResponse);
        try {
            String statusResponse = quoteResponse.getString("result");
            // The checks use contains, so any result text holding "success" counts as success. A
            // result holding neither word falls through to the final dismiss and shows no dialog.
            if (statusResponse.contains("success")) {
                ProgressDialogHelper.dismissProgress();
                ErrorDialog dialog = new ErrorDialog(editor.activity, editor.activity.getString(R.string.quote_added_successfully));
                dialog.show();
                editor.refresh();
            } else if (statusResponse.contains("error")) {
                String msg = quoteResponse.getString("message");
                // The server message is stored in errorMessage before it is shown.
                editor.errorMessage = msg;
                ProgressDialogHelper.dismissProgress();
                ErrorDialog dialog = new ErrorDialog(editor.activity, editor.errorMessage);
                dialog.show();
                return;
            }
        } catch (JSONException e) {
            // Reached when "result" is missing, or when "message" is missing on the error branch;
            // the editor is not refreshed on this path.
            e.printStackTrace();
            ErrorDialog dialog = new ErrorDialog(editor.activity, editor.activity.getString(R.string.error_please_try_again));
            dialog.show();
        }
        // Reached after the success branch and after a parse failure. The error branch returns
        // before this point, having already dismissed the progress dialog.
        ProgressDialogHelper.dismissProgress();
    }
}
