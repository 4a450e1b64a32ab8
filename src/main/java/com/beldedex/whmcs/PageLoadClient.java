/*
 * Keeps page loads inside the WebView and ties the activity's progress dialog to them. The dialog
 * is shown when a page starts and dismissed when it finishes, and a load error is replaced by a
 * short error page.
 */
package com.beldedex.whmcs;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageLoadClient extends WebViewClient {
    String errorHtml;
    final WebActivity activity;

    public PageLoadClient(WebActivity activity) {

        this.activity = activity;
        // Built once with the localized message, centered in a minimal page.
        errorHtml = "<html><body><center>" + activity.getString(R.string.web_error) + "</center></body></html>";

    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("page finished", url);
        // The dialog is dismissed only if it exists and is showing, so finishing the error page or
        // a redirect does nothing extra.
        if (activity.progressDialog!= null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d("page started", url);
        // Skipped while the activity is finishing, so no dialog is opened on a closing window.
        if (activity.progressDialog!= null && !activity.progressDialog.isShowing()&&!activity.isFinishing())
            activity.progressDialog.show();

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Loads the prepared message into the same view in place of the failed page.
        view.loadData(errorHtml,"text/html","utf-8");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // another app.
        view.loadUrl(url);
        return true;
    }
}
