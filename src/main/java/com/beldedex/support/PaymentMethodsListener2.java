/*
 * Fills the owner's dialogItems from the getpaymentmethods reply and binds their display names to
 * the payment-method spinner. Spinner positions therefore match dialogItems, which
 * AddPaymentDialogListener relies on to map the selected position back to a module. Error results
 * and parse failures dismiss progress, show a dialog and return before the spinner is touched.
 */
package com.beldedex.support;

import android.widget.ArrayAdapter;

import com.android.volley.Response.Listener;
import com.beldedex.model.ApiKeyPair;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PaymentMethodsListener2 implements Listener<JSONObject> {
	
	final InvoiceFragment owner;
	
	PaymentMethodsListener2(InvoiceFragment f) {
		owner = f;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		handlePaymentMethods(response);
	}
	
	public void handlePaymentMethods(JSONObject response) {
		
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				// Expected shape: paymentmethods.paymentmethod, an array of objects each holding
				// displayname and module.
				JSONObject methodsJson = response.getJSONObject("paymentmethods");
				JSONArray methodsArray = methodsJson.getJSONArray("paymentmethod");
				for (int i = 0; i < methodsArray.length(); i++) {
					JSONObject method = methodsArray.getJSONObject(i);
					ApiKeyPair item = new ApiKeyPair();
					// The display name is shown in the spinner; the module name is later sent
					// as gateway.
					item.displayName = method.getString("displayname");
					item.module = method.getString("module");
					// Appended, so any items already in dialogItems are kept ahead of the new
					// ones.
					owner.dialogItems.add(item);
                }
			}
			else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(owner.activity, response.getString("message")).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(owner.activity, owner.activity.getString(R.string.unable_to_get_payment_methods)).show();
			return;
		}
		// Reached on success, and also when result contains neither word; then the spinner is
		// built from whatever dialogItems already holds.
		ProgressDialogHelper.dismissProgress();
		List<String> paymentMethodNames = new ArrayList<String>();
		// Copied in list order so spinner position i shows the display name of dialogItems element
		// i.
		for (int i = 0; i < owner.dialogItems.size(); i++) {
			paymentMethodNames.add(owner.dialogItems.get(i).displayName);
		}
		ArrayAdapter<String> methodsAdapter = new ArrayAdapter<String>(owner.activity, android.R.layout.simple_list_item_1, paymentMethodNames);
		owner.paymentMethodSpinner.setAdapter(methodsAdapter);
		ProgressDialogHelper.dismissProgress();
	}
}
