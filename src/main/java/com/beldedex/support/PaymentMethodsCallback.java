/*
 * Fills the add-order payment spinner from a getpaymentmethods reply. On success, each entry of
 * paymentmethods.paymentmethod becomes an ApiKeyPair added to the fragment's paymentMethods list.
 * The display names then become the spinner's items, and paymentSelected is set. An error result
 * or bad JSON shows a dialog and returns before the spinner is touched.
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

class PaymentMethodsCallback implements com.android.volley.Response.Listener {
	final AddOrderFragment fragment;

	PaymentMethodsCallback(AddOrderFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		handlePaymentMethods((JSONObject) response);
	}

	/**
	 * Spinner position i shows entry i's displayname, so a selected index maps back to that
	 * entry's module.
	 */
	public void handlePaymentMethods(final JSONObject response) {

		try {

			String result = response.getString("result");
			if (result.contains("success")) {

				JSONObject paymentMethodsObj = response.getJSONObject("paymentmethods");

				JSONArray paymentMethodItems = paymentMethodsObj
						.getJSONArray("paymentmethod");

				// Entries are appended without clearing the list here.
				for (int i = 0; i < paymentMethodItems.length(); i++) {

					JSONObject jsonObject = paymentMethodItems.getJSONObject(i);

					ApiKeyPair paymentItem = new ApiKeyPair();
					paymentItem.displayName = jsonObject.getString("displayname");
					paymentItem.module = jsonObject.getString("module");

					fragment.paymentMethods.add(paymentItem);

				}

			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				ErrorDialog errorDialog = new ErrorDialog(
						fragment.activity, response.getString("message"));
				errorDialog.show();
				return;
			}

		} catch (JSONException e) {
			// If parsing fails partway through, entries added so far stay in paymentMethods, but
			// the spinner is not updated.
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			ErrorDialog errorDialog = new ErrorDialog(
					fragment.activity, fragment.activity
							.getResources().getString(
									R.string.unable_to_get_payment_methods));
			errorDialog.show();
			return;
		}
		// Reached on success, and also when the result holds neither word; in that case the
		// spinner shows whatever the list already holds.
		ProgressDialogHelper.dismissProgress();

		

		List list = new ArrayList();

		for (int i = 0; i < fragment.paymentMethods.size(); i++) {

			list.add(((ApiKeyPair) fragment.paymentMethods.get(i)).displayName);
		}

		ArrayAdapter adapter = new ArrayAdapter(fragment.activity,
				android.R.layout.simple_list_item_1, list);

		fragment.paymentSpinner.setAdapter(adapter);

		fragment.paymentSelected = true;
	}

}
