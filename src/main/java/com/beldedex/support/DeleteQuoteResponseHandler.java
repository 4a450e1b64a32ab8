package com.beldedex.support;

import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONObject;

class DeleteQuoteResponseHandler implements com.android.volley.Response.Listener {
    final QuoteFragment editor;

    DeleteQuoteResponseHandler(QuoteFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onResponse(Object result) {
        handleDeleteResponse((JSONObject) result);
    }

    /**
     * A successful delete shows the notice, then leaves the editor with a back press; a refusal
     * shows the server's message and stays.
     */
    public void handleDeleteResponse(JSONObject jsonObject) {
        ProgressDialogHelper.dismissProgress();
        boolean deleted = jsonObject.optString("result").equals("success");
        ErrorDialog dialog = new ErrorDialog(editor.activity, deleted
                ? editor.activity.getString(R.string.quote_deleted) : jsonObject.optString("message"));
        dialog.show();
        if (deleted) editor.activity.onBackPressed();
    }
}
