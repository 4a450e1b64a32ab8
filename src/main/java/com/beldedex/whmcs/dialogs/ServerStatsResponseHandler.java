/*
 * Handles the reply to the install request. It stores the licence expiry date for the dialog's
 * profile and compares that date with the server's current date to set the paid flag. When the
 * licence has run out, it also shows the expired notice through the hosting activity. At the end
 * the progress indicator and the settings dialog are dismissed.
 */
package com.beldedex.whmcs.dialogs;

import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.ServerSettingActivity;
import com.beldedex.whmcs.database.ProfileDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class ServerStatsResponseHandler implements com.android.volley.Response.Listener {
    private final String domain;
    final ServerSettingsDialog dialog;

    ServerStatsResponseHandler(ServerSettingsDialog dialog, String domain) {
        this.dialog = dialog;
        this.domain = domain;
    }

    @Override
    public void onResponse(Object response) {
        handleStatsResponse((JSONObject) response);
    }

    public void handleStatsResponse(JSONObject response) {
        try {
            String resultStatus = response.getString("result");
            if (resultStatus.contains("success")) {
                // Both dates are parsed as yyyy-MM-dd, and a value in another format throws
                // ParseException before anything is stored or changed.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String expiryDate = null;
                try {
                    expiryDate = response.getString("expirydate");
                    Date expDate = dateFormat.parse(expiryDate);
                    Date currentServerDate = dateFormat.parse(response.getString("currentserverdate"));
                    ProfileDao db = new ProfileDao(dialog.getContext());
                    // The expiry text is stored as received, and only after both dates have
                    // parsed.
                    db.updateExpiryDate(dialog.profileId, expiryDate);
                    WhmcsSession serverPrefs = new WhmcsSession(dialog.activity);
                    // compareTo is negative only when the expiry is strictly earlier, so an expiry
                    // on the server's current day still counts as paid.
                    if (expDate.compareTo(currentServerDate) < 0) {
                        serverPrefs.setPaid(dialog.activity, false);
                        if (dialog.activity instanceof ServerSettingActivity) {
                            ((ServerSettingActivity) dialog.activity).showLicenceExpired(domain);
                        } else {
                            ((MainActivity) dialog.activity).showLicenseExpiredDialog(domain);
                        }
                    } else {
                        serverPrefs.setPaid(dialog.activity, true);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressDialogHelper.dismissProgress();
        dialog.dismiss();
    }
}
