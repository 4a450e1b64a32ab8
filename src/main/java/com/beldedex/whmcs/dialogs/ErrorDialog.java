/*
 * Shows a titled alert with a single OK button for a given message.
 */
package com.beldedex.whmcs.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.beldedex.whmcs.R;

public class ErrorDialog {
    private Context context;
    private String message;

    public ErrorDialog(Context context, String message) {
        this.message = message;
        this.context = context;
    }

    public void show() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.alert));
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(context.getString(R.string.OK), new ErrorDialogClickListener(this));
        AlertDialog dialog = alertDialog.create();
        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        // The context must be an Activity, and the dialog is skipped when that activity is already
        // finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }
}
