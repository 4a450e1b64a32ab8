package com.beldedex.whmcs.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.beldedex.whmcs.R;

public class ConfirmDialogs {
    /**
     * Lists the server actions (connect, edit, delete, renew) and reports the tapped one's index.
     * Back or a tap outside reports false. index is the server's row, which the callback already
     * holds.
     */
    public static void showIndexChoice(Context context, IndexCallback callback, int index) {
        IndexChoiceListener choiceListener = new IndexChoiceListener(callback);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.select_an_action));
        builder.setItems(R.array.server_actions, choiceListener);
        builder.setOnCancelListener(choiceListener);
        builder.show();
    }

}
