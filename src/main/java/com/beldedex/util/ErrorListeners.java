/*
 * Factories for three Volley error handlers. One also closes the shared progress dialog, one also
 * writes a given message into a TextView, and one only shows error dialogs.
 */
package com.beldedex.util;

import android.content.Context;
import android.widget.TextView;

public class ErrorListeners {
    public static com.android.volley.Response.ErrorListener createDismissingErrorListener(Context context) {
        return new DismissingErrorHandler(context);
    }

    public static com.android.volley.Response.ErrorListener createTextErrorListener(Context context, TextView errorText, String errorMessage) {
        return new TextErrorHandler(errorText, errorMessage, context);
    }

    public static com.android.volley.Response.ErrorListener createErrorListener(Context context) {
        return new ToastErrorHandler(context);
    }
}
