package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.OrderInfo;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley listener for the getinvoice response. It fills the owner's invoice and line items, then
 * draws them.
 */
class InvoiceFetchListener implements Listener<JSONObject> {
	
	final InvoiceFragment owner;
	
	InvoiceFetchListener(InvoiceFragment f) {
		owner = f;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		handleInvoice(response);
	}
	
	public void handleInvoice(JSONObject response) {
		try {
			String result = response.getString("result");
			// Uses contains(), so any result text with "success" in it takes this branch. A result
			// with neither word changes nothing but still reaches the drawing below.
			if (result.contains("success")) {
				owner.invoice.invoiceId = response.getString("invoiceid");
				owner.invoice.balance = response.getString("balance");
				owner.invoice.dueDate = response.getString("duedate");
				owner.invoice.credit = response.getString("credit");
				owner.invoice.subtotal = response.getString("subtotal");
				owner.invoice.date = response.getString("date");
				owner.invoice.total = response.getString("total");
				owner.invoice.status = response.getString("status");
				owner.invoice.datePaid = response.getString("datepaid");
				owner.invoice.userId = response.getString("userid");
				JSONObject lineItemsJson = response.getJSONObject("items");
				JSONArray lineItemArray = lineItemsJson.getJSONArray("item");
				for (int i = 0; i < lineItemArray.length(); i++) {
					JSONObject item = lineItemArray.getJSONObject(i);
					OrderInfo lineItem = new OrderInfo();
					lineItem.id = item.getString("id");
					lineItem.relId = item.getString("relid");
					lineItem.taxed = item.getString("taxed");
					lineItem.type = item.getString("type");
					lineItem.description = item.getString("description");
					lineItem.amount = item.getString("amount");
					owner.lineItems.add(lineItem);
				}
				
			}
			else if (result.contains("error")) {
				new ErrorDialog(owner.activity, response.getString("message")).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			new ErrorDialog(owner.activity, owner.activity.getString(R.string.error_please_try_again)).show();
			return;
		}
		
		// Runs after the try on success and error alike, so the screen is drawn with whatever the
		// invoice holds. A parse failure returns above and leaves the screen as it was.
		owner.showInvoice();
		
		// Rows are appended, not replaced. The payment listeners clear lineItems and the layout
		// before reloading.
		for (int i = 0; i < owner.lineItems.size(); i++) {
            owner.addLineItem(owner.lineItems.get(i));
		}
		
	}
}
