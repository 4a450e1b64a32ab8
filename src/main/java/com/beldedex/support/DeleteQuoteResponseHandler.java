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
     * Any delivered response counts as a finished delete, since the body is not read. It shows the
     * notice, then leaves the editor with a back press.
     */
    public void handleDeleteResponse(JSONObject jsonObject) {
        ProgressDialogHelper.dismissProgress();
        ErrorDialog dialog = new ErrorDialog(editor.activity,
                editor.activity.getString(R.string.quote_deleted));
        dialog.show();
        editor.activity.onBackPressed();
    }
}
