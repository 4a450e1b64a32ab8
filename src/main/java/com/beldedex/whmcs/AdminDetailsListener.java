/*
 * Turns an admin details reply into a fresh Admin on the activity and saves its permission string
 * through PermissionHelper. If the listener was built with refresh set, it redraws the screen
 * before the progress dialog closes. An error reply shows its message in an ErrorDialog, and a
 * malformed reply only closes the dialog and logs.
 */
package com.beldedex.whmcs;

import com.beldedex.model.Admin;
import com.beldedex.model.PermissionHelper;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills activity.admin from the admin details response and, when asked, refreshes the screen.
 */
class AdminDetailsListener implements com.android.volley.Response.Listener {
    final MainActivity activity;
    /**
     * Set by the caller; true makes a successful reply also call refreshScreen.
     */
    private final boolean refresh;

    AdminDetailsListener(MainActivity mainActivity, boolean refresh) {
        this.activity = mainActivity;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(Object jsonObject) {
        // Volley hands over the parsed body as Object, and the cast expects the request to deliver
        // a JSONObject.
        handleAdminResponse((JSONObject) jsonObject);
    }

    public void handleAdminResponse(JSONObject jsonObject) {
        try {

            String result = jsonObject.getString("result");
            // This is a substring test, so any result text that contains "success" counts as
            // success.
            if (result.contains("success")) {

                // The old admin is replaced before any field is read, so if a later getString
                // throws, activity.admin stays partly filled and the permissions are not saved.
                activity.admin = new Admin();
                activity.admin.adminId = jsonObject.getString("adminid");
                activity.admin.allowedPermissions = jsonObject.getString("allowedpermissions");
                activity.admin.departments = jsonObject.getString("departments");
                activity.admin.name = jsonObject.getString("name");
                activity.admin.username = jsonObject.getString("name");
                activity.admin.notes = jsonObject.getString("notes");
                activity.admin.requestTime = jsonObject.getString("requesttime");
                activity.admin.signature = jsonObject.getString("signature");

                // Reached only after every field above has been read.
                PermissionHelper.savePermissions(activity, activity.admin.allowedPermissions);

                if (refresh) activity.refreshScreen();
                ProgressDialogHelper.dismissProgress();

            } else if (result.contains("error")) {

                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(activity, jsonObject.getString("message")).show();
            }
        } catch (JSONException e) {
            // A reply missing any key lands here, so the progress dialog still closes.
            ProgressDialogHelper.dismissProgress();
            e.printStackTrace();
        }
    }
}
