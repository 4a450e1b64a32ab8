/*
 * Fills AddTransactionFragment's payment-method spinner from the getpaymentmethods reply. Each
 * entry becomes an ApiKeyPair in the fragment's paymentMethods list. The display names are then
 * copied in the same order into a plain ArrayAdapter, so a spinner position matches the list index
 * of its method. validated is set only after the spinner has been filled. An error reply or a
 * parse failure shows a dialog and returns with the spinner and flag untouched.
 */
package com.beldedex.support;

import android.widget.ArrayAdapter;

import com.beldedex.model.ApiKeyPair;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PaymentMethodsListener implements com.android.volley.Response.Listener {

	final AddTransactionFragment owner;

	PaymentMethodsListener(AddTransactionFragment owner){
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		try {
			final String result = response.getString("result");
			if(result.contains("success")){
				JSONArray responses = response.getJSONObject("paymentmethods").getJSONArray("paymentmethod");
				for (int i = 0; i < responses.length(); i++) {
					JSONObject res = responses.getJSONObject(i);
					ApiKeyPair paymentMethod = new ApiKeyPair();
					// The spinner shows the display name.
					paymentMethod.displayName = res.getString("displayname");
					paymentMethod.module = res.getString("module");
					owner.paymentMethods.add(paymentMethod);
				}
			}else if(result.contains("error")){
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
		ProgressDialogHelper.dismissProgress();
		// the spinner shows the display names of the payment methods
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < owner.paymentMethods.size(); i++) {
			items.add(((ApiKeyPair) owner.paymentMethods.get(i)).displayName);
		}
		// simple_list_item_1 shows one line per name. The adapter holds its own copy of the names,
		// so later changes to paymentMethods don't reach the spinner until a new adapter is set.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner.activity, android.R.layout.simple_list_item_1, items);
		owner.payMethodSpinner.setAdapter(adapter);
		owner.validated = true;
	}
}
