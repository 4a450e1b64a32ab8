/*
 * Handles the license-check reply. On success it parses the expiry date and the server's current
 * date, stores the expiry for the product, and sets the session's paid flag. When the expiry is
 * before the server date, it also shows the expired-license dialog. The progress dialog is closed
 * afterwards in every handled case.
 */
package com.beldedex.util;

import com.beldedex.model.WhmcsSession;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.database.ProfileDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class ServerLicenseValidator implements com.android.volley.Response.Listener {
    private final MainActivity activity;
    private final int productId;
    private final String domainName;

    ServerLicenseValidator(MainActivity activity, int productId, String domainName) {
        this.activity = activity;
        this.productId = productId;
        this.domainName = domainName;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        System.out.println("response" + response.toString());
        try {
            if (response.getString("result").contains("success")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    String expiryDateString = response.getString("expirydate");
                    Date expiryDate = sdf.parse(expiryDateString);
                    // Both dates are read and parsed before anything is saved, so a missing or bad
                    // date leaves the stored expiry and paid flag unchanged.
                    Date currentDate = sdf.parse(response.getString("currentserverdate"));
                    new ProfileDao(activity).updateExpiryDate(productId, expiryDateString);
                    WhmcsSession session = new WhmcsSession(activity);
                    // The comparison uses the server's date, not the device clock, and an expiry
                    // equal to that date still counts as paid.
                    if (expiryDate.compareTo(currentDate) < 0) {
                        session.setPaid(activity, false);
                        activity.showLicenseExpiredDialog(domainName);
                    } else session.setPaid(activity, true);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the progress dialog closes whether the reply succeeded,
        // failed, or could not be read.
        ProgressDialogHelper.dismissProgress();
    }
}
