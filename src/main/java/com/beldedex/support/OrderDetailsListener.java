/*
 * Parses the getorders reply into the fragment's order and orderItems and then draws them. Only
 * the first order in the reply is read. Each listed key is copied as a string onto the OrderModel,
 * and each line item becomes an OrderItemModel appended to orderItems. An error reply shows the
 * server message and returns without drawing. Every other outcome reaches the tail that dismisses
 * progress and calls populateViews, including success, a parse failure, or a result holding
 * neither word.
 */
package com.beldedex.support;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response.Listener;
import com.beldedex.model.OrderItemModel;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

class OrderDetailsListener implements Listener {
	final OrderDetailsFragment fragment;

	OrderDetailsListener(OrderDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		onOrderDetailsResponse((JSONObject) response);
	}

	public void onOrderDetailsResponse(JSONObject response) {		
		try {
			String result = response.getString("result");

			if (result.contains("success")) {
				// The reply nests the list as orders.order; an empty array makes getJSONObject(0)
				// throw, which is caught below.
				JSONArray orders = response.getJSONObject("orders").getJSONArray("order");
				
				JSONObject orderItem = orders.getJSONObject(0);
				
				// getString throws on a missing key, so every field after the first absent one
				// keeps the value it had before this reply.
				fragment.order.amount = orderItem.getString("amount");
				fragment.order.contactId = orderItem.getString("contactid");
				fragment.order.currencyPrefix = orderItem.getString("currencyprefix");
				fragment.order.currencySuffix = orderItem.getString("currencysuffix");
				fragment.order.date = orderItem.getString("date");
				fragment.order.fraudData = orderItem.getString("frauddata");
				fragment.order.fraudModule = orderItem.getString("fraudmodule");
				fragment.order.fraudOutput = orderItem.getString("fraudoutput");
				fragment.order.id = orderItem.getString("id");
				fragment.order.invoiceId = orderItem.getString("invoiceid");
				fragment.order.ipAddress = orderItem.getString("ipaddress");
				fragment.order.name = orderItem.getString("name");
				fragment.order.nameservers = orderItem.getString("nameservers");
				fragment.order.notes = orderItem.getString("notes");
				fragment.order.orderData = orderItem.getString("orderdata");
				fragment.order.orderNum = orderItem.getString("ordernum");
				fragment.order.paymentMethod = orderItem.getString("paymentmethod");
				fragment.order.paymentMethodName = orderItem.getString("paymentmethodname");
				fragment.order.paymentStatus = orderItem.getString("paymentstatus");
				fragment.order.promoCode = orderItem.getString("promocode");
				fragment.order.promoType = orderItem.getString("promotype");
				fragment.order.promoValue = orderItem.getString("promovalue");
				fragment.order.renewals = orderItem.getString("renewals");
				fragment.order.status = orderItem.getString("status");
				fragment.order.transferSecret = orderItem.getString("transfersecret");
				fragment.order.userId = orderItem.getString("userid");
				
				JSONArray lineItems = orderItem.getJSONObject("lineitems").getJSONArray("lineitem");

				if (lineItems.length() > 0) {
					for (int i = 0; i < lineItems.length(); i++) {
						JSONObject item = lineItems.getJSONObject(i);
						
						OrderItemModel orderItemModel = new OrderItemModel();
						orderItemModel.amount = item.getString("amount");
						orderItemModel.billingCycle = item.getString("billingcycle");
						orderItemModel.domain = item.getString("domain");
						orderItemModel.product = item.getString("product");
						orderItemModel.productType = item.getString("producttype");
						orderItemModel.relId = item.getString("relid");
						orderItemModel.status = item.getString("status");
						orderItemModel.type = item.getString("type");
						
						// Appended, never replaced; the caller clears orderItems before a reload.
						fragment.orderItems.add(orderItemModel);
					}
				}
				
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();

				String errorMessage = response.getString("message");
				ErrorDialog errorDialog = new ErrorDialog(fragment.activity, errorMessage);
				errorDialog.show();
				
				// Returning here skips populateViews, so the views keep their earlier content.
				return;
			}

		} catch (JSONException ex) {
			// A parse failure is only logged; control falls to the tail, so the screen is drawn
			// from whatever was set before the failure.
			ex.printStackTrace();
		}
		ProgressDialogHelper.dismissProgress();

		fragment.populateViews();
	}
}
