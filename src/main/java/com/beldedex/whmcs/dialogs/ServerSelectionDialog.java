package com.beldedex.whmcs.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.SimpleAdapter;

import com.beldedex.whmcs.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the saved servers in row_server rows. Each map holds "maintext" (name), "subtext" (URL),
 * "expDate" (expiry label) and "checked" (true for the current server). A row tap reports its index,
 * the add button reports true and cancel reports false.
 */
public class ServerSelectionDialog {

    public static void show(Activity activity, IndexSelectListener listener, ArrayList<Map<String, Object>> servers, int checkedIndex) {
        SimpleAdapter adapter = new SimpleAdapter(activity, servers, R.layout.row_server,
                new String[]{"maintext", "subtext", "expDate", "checked"},
                new int[]{R.id.tvServerRowName, R.id.tvServerRowUrl, R.id.tvServerRowExpiry, R.id.rbServerRowChecked});
        ServerChoiceListener choiceListener = new ServerChoiceListener(listener);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.switch_server));
        builder.setSingleChoiceItems(adapter, checkedIndex, choiceListener);
        builder.setPositiveButton(activity.getString(R.string.add), choiceListener);
        builder.setNegativeButton(activity.getString(R.string.cancel), choiceListener);
        builder.setOnCancelListener(choiceListener);
        builder.show();
    }

}
