/*
 * Turns a getproducts reply into ServerInfo entries appended to the fragment's products list. On
 * success, each entry of products.product is copied and the adapter refreshed, then progress is
 * dismissed and loading cleared. An error reply shows the server message and leaves the list and
 * its blank empty view as they were. A parse failure is handled in the catch.
 */
package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.ServerInfo;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductListListener implements Listener {
	final ProductListFragment fragment;

	ProductListListener(ProductListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		onProductsResponse((JSONObject) response);
	}


	public void onProductsResponse(JSONObject response) {
		try {
			String result = response.getString("result");

			if (result.contains("success")) {
				JSONArray products = response.getJSONObject("products").getJSONArray("product");

				for (int i = 0; i < products.length(); i++) {
					JSONObject item = products.getJSONObject(i); 

					// ServerInfo holds the product. The entry is added after its fields are set.
					ServerInfo product = new ServerInfo();

					product.name = item.getString("name");
					product.type = item.getString("type");
					product.module = item.getString("module");
					product.payType = item.getString("paytype");
					fragment.products.add(product);
				}

				// Refreshed once after the loop, so the list redraws a single time for all
				// products instead of once per row.
				fragment.adapter.notifyDataSetChanged();
				ProgressDialogHelper.dismissProgress();
				fragment.loading = false;

			} else if (result.contains("error")) {
				fragment.errorMessage = response.getString("message");
				ProgressDialogHelper.dismissProgress();

				ErrorDialog errorDialog = new ErrorDialog(fragment.activity, fragment.errorMessage);
				errorDialog.show();

				// The adapter is not refreshed here, so the list keeps whatever it showed before
				// this reply.
				fragment.loading = false;
			}

		} catch (JSONException ex) {
			// Entries added before the failure stay in the list and are shown; with none, the
			// empty view shows "no product found".
			ex.printStackTrace();
			fragment.adapter.notifyDataSetChanged();
			ProgressDialogHelper.dismissProgress();
			fragment.loading = false;

			fragment.emptyView.setText(fragment.activity.getString(R.string.no_product_found));
		}
	}
}
