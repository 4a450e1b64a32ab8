/*
 * Handles the server's answer to a delete or close request for one client row, then updates the
 * fragment's shared clients list and adapter. It reads params as {action name, client id, row
 * position}, the order the confirm listeners build.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.model.LineItem;
import com.beldedex.util.ActionCallback;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

class ClientActionCallback implements ActionCallback
{

	final ClientSearchFragment fragment;
	private final String[] params;
	
	ClientActionCallback(ClientSearchFragment fragment, String[] params)
	{
		this.fragment = fragment;
		this.params = params;
	}

	

    @Override
    public void onResult(boolean successful, String message) {



        // The progress dialog is closed first, so it goes away on success and failure alike.
        ProgressDialogHelper.dismissProgress();

        if (successful) {

            //remove client from the clients list at the position in last param
            if (params[0].contains("deleteclient")) {
                // The row position comes from params[2]. Removing that row moves every later row
                // up by one.
                fragment.clients.remove(Integer.parseInt(params[2]));

                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.client_deleted_successfully), Toast.LENGTH_LONG).show();

            } else {

                ((LineItem)fragment.clients.get(Integer.parseInt(params[2]))).status = "Closed";
                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.client_closed_successfully), Toast.LENGTH_LONG).show();

            }

        } else {
            // An empty failure message shows no dialog. The adapter is still refreshed below.
            if (!message.isEmpty())
                new ErrorDialog(fragment.activity, message).show();
        }
        fragment.clientAdapter.notifyDataSetChanged();

    }
}
