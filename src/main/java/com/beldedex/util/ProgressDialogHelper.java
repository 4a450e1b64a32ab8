package com.beldedex.util;

import android.content.Context;

import android.app.ProgressDialog;

public class ProgressDialogHelper {
    /**
     * Holds only the most recently shown dialog; dismissProgress closes that one.
     */
    static ProgressDialog progressDialog;

    /**
     * Does nothing when no dialog was shown or it is already closed.
     */
    public static void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public static void showProgress(Context context) {
        // A dialog still showing would lose its only reference below and stay up for good.
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so it stays up until dismissProgress runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
