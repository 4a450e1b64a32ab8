/*
 * Turns a getorders reply into OrderModel rows appended to OrderListFragment.orders. A success
 * result also sets the owner's paging counters from the reply. An error result shows its message,
 * takes back the offset and returns early. Success, a result that is neither, and a JSON failure
 * all end at the shared redraw, which releases loading.
 */
package com.beldedex.support;

import android.util.Log;

import com.beldedex.model.OrderModel;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrdersResponseListener implements com.android.volley.Response.Listener {
	final OrderListFragment owner;

	OrdersResponseListener(OrderListFragment orderListFragment) {
		owner = orderListFragment;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}
	
	public void handleResponse(JSONObject jOb) {
		JSONArray orderArr;
		JSONObject jobj;

		// The whole reply is logged at debug level under the tag "jobj".
		Log.d("jobj",jOb.toString());
		try {
			String status = jOb.getString("result");
			if(status.contains("success")){
				owner.totalResults = Integer.parseInt(jOb.getString("totalresults"));
				// offset is replaced by the server's start number, so later paging counts from
				// what the server actually returned.
				owner.offset = Integer.parseInt(jOb.getString("startnumber"));
				owner.numReturned = Integer.parseInt(jOb.getString("numreturned"));
				// Rows are appended, not replaced, so pages build up. Callers that start over must
				// clear orders first, as refresh and OrderFilterSelectedListener do.
				orderArr = jOb.getJSONObject("orders").getJSONArray("order");
				for (int i = 0; i < orderArr.length(); i++) {
					jobj = orderArr.getJSONObject(i);
					OrderModel order = new OrderModel();
					order.id = jobj.getString("id");
					order.amount = jobj.getString("amount");
					order.date = jobj.getString("date");
					order.invoiceId = jobj.getString("invoiceid");
					order.name = jobj.getString("name");
					order.orderNum = jobj.getString("ordernum");
					order.paymentMethodName = jobj.getString("paymentmethodname");
					order.paymentStatus = jobj.getString("paymentstatus");
					order.status = jobj.getString("status");
					order.userId = jobj.getString("userid");
					// If a row lacks a key, getString throws. Rows added before it stay in the
					// list, and control goes through the catch to the redraw below.
					owner.orders.add(order);
				}
				
			}else if(status.contains("error")){
				String errorMsg = jOb.getString("message");
				// The refused page's offset is taken back. The unchanged list is not redrawn, since a
				// redraw would ask for the page again at once; the next scroll asks for it.
				owner.offset = Math.max(0, owner.offset - owner.pageSize);
				ErrorDialog dialog = new ErrorDialog(owner.activity, errorMsg);
				dialog.show();
				ProgressDialogHelper.dismissProgress();
				owner.emptyView.setText(owner.activity.getString(R.string.no_order_found));
				owner.loading = false;
				return;
			}
		} catch (JSONException e) {
			// A malformed reply still reaches the redraw below, so any rows added before the
			// failure are shown and loading is released.
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
		}
		
		ProgressDialogHelper.dismissProgress();
		owner.ordersAdapter.notifyDataSetChanged();
		owner.emptyView.setText(owner.activity.getString(R.string.no_order_found));
		owner.loading = false;
	}
}
