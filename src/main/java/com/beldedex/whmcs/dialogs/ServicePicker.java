/*
 * Opens a list dialog for choosing a product or service and fills it from a server request. The
 * dialog is shown at once with empty lists. The same services list goes to both the click listener
 * and ServicesResponseHandler, together with the names list and the adapter. A tap passes the
 * service at the tapped position to the callback.
 */
package com.beldedex.whmcs.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.android.volley.Request;
import com.beldedex.model.ClientInfo;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

public class ServicePicker {
    public static void showServicePicker(Context context, ClientPickCallback listener) {
        WhmcsSession session = new WhmcsSession(context);
        ArrayList<ClientInfo> services = new ArrayList<ClientInfo>();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ArrayList<String> names = new ArrayList<String>();
        // A tapped row's position indexes into services, so names and services must be kept in the
        // same order.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
        builder.setTitle(context.getString(R.string.select_product_service));
        builder.setAdapter(adapter, new ServicePickerClickListener(listener, services));
        AlertDialog viewServicesDialog = builder.create();
        // A touch outside the dialog does not close the picker.
        viewServicesDialog.setCanceledOnTouchOutside(false);
        viewServicesDialog.show();
        ProgressDialogHelper.showProgress(context);
        com.android.volley.Response.Listener responseListener = new ServicesResponseHandler(services, context, names, adapter);
        ServicesRequest request = new ServicesRequest(Request.Method.POST, session.getApiEndpoint(), null, responseListener, ErrorListeners.createDismissingErrorListener(context), session);
        AppController.getInstance().addToRequestQueue(request);
    }

}
