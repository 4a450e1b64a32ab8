/*
 * Handles the server reply to an action sent by OrderListFragment.performOrderAction. A success
 * result shows a toast and reloads the list from its first page. An error result or an unreadable
 * reply shows an error dialog. The progress dialog is dismissed on each of these three paths.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class OrderActionResponseListener implements com.android.volley.Response.Listener {
	final OrderListFragment owner;
	private final String action;
	
	OrderActionResponseListener(final OrderListFragment orderListFragment, String actionName) {
		owner = orderListFragment;
		action = actionName;
	}
	
	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject jOb) {
		try {
			String status = jOb.getString("result");
			if(status.contains("success")){
				ProgressDialogHelper.dismissProgress();
				
				// The action name chooses the toast, so only names containing "deleteorder" get
				// the deletion message and every other action gets the status-updated one.
				if (action.contains("deleteorder")) {
					Toast.makeText(owner.activity, owner.activity.getString(R.string.order_deleted_successfully), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(owner.activity, owner.activity.getString(R.string.order_status_updated_successfully), Toast.LENGTH_LONG).show();
				}
				// Reloading from offset 0 drops all loaded pages and fetches the first one again,
				// so the acted-on order is shown with its new state or is gone.
				owner.refresh(0);
				
			}else if(status.contains("error")){
				ProgressDialogHelper.dismissProgress();
				
				ErrorDialog errorDialog = new ErrorDialog(owner.activity, jOb.getString("message"));
				errorDialog.show();
			}
		} catch (JSONException e) {
			// A reply without a "result" key, or an error without a "message" key, lands here and
			// gets the generic try-again text.
			e.printStackTrace();
			
			ProgressDialogHelper.dismissProgress();
			
			ErrorDialog dialog = new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again));
			dialog.show();
		}
	}
}
