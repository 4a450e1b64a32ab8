/*
 * Handles the server reply to an order action sent by OrderDetailsFragment.sendOrderAction. The
 * result field picks the branch. On success, progress is dismissed and the screen is either left
 * or reloaded. An error reply shows the server's message. A reply lacking the expected keys shows
 * a generic retry dialog.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class OrderActionListener implements Listener {
	final OrderDetailsFragment fragment;
	private final String action;

	OrderActionListener(OrderDetailsFragment fragment, String action) {
		this.fragment = fragment; 
		this.action = action;
	}

	@Override
	public void onResponse(Object response) {
		onActionResponse((JSONObject) response);
	}

	public void onActionResponse(JSONObject response) {
		try {
			String result = response.getString("result");

			if (result.contains("success")) {
					ProgressDialogHelper.dismissProgress();
					
					// A deleted order no longer exists, so the details screen is popped off the
					// back stack instead of reloaded.
					if (action.contains("deleteorder")) {
						Toast.makeText(fragment.activity, fragment.activity.getString(R.string.order_deleted_successfully), Toast.LENGTH_LONG).show();
						fragment.getFragmentManager().popBackStackImmediate();
					}
					
					else {					
						Toast.makeText(fragment.activity, fragment.activity.getString(R.string.order_status_updated_successfully), Toast.LENGTH_LONG).show();
						
						// loadOrder appends line items and item views without clearing them, so
						// both are emptied first or each item would appear twice.
						fragment.orderItems.clear();
						fragment.itemsContainer.removeAllViews();
						fragment.loadOrder();
					}
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				
				String errorMessage = response.getString("message");
				ErrorDialog errorDialog = new ErrorDialog(fragment.activity, errorMessage);
				errorDialog.show();
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			
			ErrorDialog errorDialog = new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again));
			errorDialog.show();
		}
	}
}
