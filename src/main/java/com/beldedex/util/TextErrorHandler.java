/*
 * Volley error handler that logs the error, closes the shared progress dialog, and writes a fixed
 * message into a TextView. It then shows an ErrorDialog chosen by error subtype, so the user sees
 * the inline text and a dialog together.
 */
package com.beldedex.util;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class TextErrorHandler implements com.android.volley.Response.ErrorListener {
    private final TextView view;
    private final String errorMessage;
    private final Context context;

    TextErrorHandler(TextView errorText, String errorMessage, Context context) {
        view = errorText;
        this.errorMessage = errorMessage;
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        System.out.println("" + error.getMessage());
        System.out.println("" + error.getStackTrace());
        ProgressDialogHelper.dismissProgress();
        // The TextView gets the caller's message for every error type, including the ones that
        // show no dialog.
        view.setText(errorMessage);
        // Subtypes are tested in order; NoConnectionError extends NetworkError, so its branch must
        // come before the generic network one.
        if (error instanceof TimeoutError)
            new ErrorDialog(context, context.getString(R.string.server_timeout)).show();
        else if (error instanceof com.android.volley.NoConnectionError) {
            ErrorDialog errorDialog = new ErrorDialog(context, context.getString(R.string.error_connecting_server));
            // Assumes context is an Activity, and skips the dialog once that activity is
            // finishing.
            if (!((Activity) context).isFinishing())
                errorDialog.show();
        } else if (error instanceof com.android.volley.AuthFailureError) {
            // A JSON body's message key wins, while an empty body or JSON lacking message shows no
            // dialog. A body that cannot be parsed, or a null body, shows the
            // invalid_user_pass_key string.
            byte[] responseBody = error.networkResponse.data;
            if (responseBody != null) {
                String body = new String(responseBody);
                if (body.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        if (jsonObject.has("message"))
                            new ErrorDialog(context, jsonObject.getString("message")).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        new ErrorDialog(context, context.getString(R.string.invalid_user_pass_key)).show();
                    }
                }
            } else {
                new ErrorDialog(context, context.getString(R.string.invalid_user_pass_key)).show();
            }
        } else if (error instanceof com.android.volley.ServerError)
            new ErrorDialog(context, context.getString(R.string.server_error)).show();
        else if (error instanceof com.android.volley.NetworkError)
            new ErrorDialog(context, context.getString(R.string.network_error)).show();
        else if (error instanceof com.android.volley.ParseError)
            new ErrorDialog(context, context.getString(R.string.parse_error)).show();
    }
}
