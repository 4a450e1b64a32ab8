/*
 * Shows a yes/no confirmation dialog that sends true or false to the callback, depending on the
 * button. Closing it another way, such as with back, triggers neither listener, so the callback is
 * not called.
 */
package com.beldedex.util;

import android.app.AlertDialog;
import android.content.Context;

import com.beldedex.whmcs.R;

public class ConfirmDialog {
    public static void showConfirmDialog(Context context, ConfirmChoiceCallback listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(context.getString(R.string.confirm));
        alertDialog.setMessage(context.getString(R.string.are_you_sure));

        alertDialog.setPositiveButton(context.getString(R.string.yes), new ConfirmYesListener(listener));
        alertDialog.setNegativeButton(context.getString(R.string.noo), new ConfirmNoListener(listener));
        alertDialog.show();
    }

}
