/*
 * Volley listener for the getclientsdomains reply that turns each object in domains.domain into a
 * ClientDomain added to the fragment's list. It then copies the names into domainNames for the
 * adapter. On success, on an error result and after a parse failure alike, it dismisses the
 * progress dialog, sets the empty-view text and refreshes the adapter.
 */
package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.ClientDomain;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClientDomainsListener implements Listener<JSONObject> {
	
	final ClientDomainsFragment fragment;
	
	ClientDomainsListener(ClientDomainsFragment f) {
		fragment = f;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		handleDomains(response);
	}
	
	public void handleDomains(JSONObject response) {
		try {
			String result = response.getString("result");
			// Tested with contains, so any result text that includes "success" counts.
			if (result.contains("success")) {
				JSONObject domainObject = response.getJSONObject("domains");
				
				JSONArray domains = domainObject.getJSONArray("domain");
				for (int i = 0; i < domains.length(); i++) {
					JSONObject item = domains.getJSONObject(i);
					ClientDomain domain = new ClientDomain();
					fragment.domains.add(domain);
					// The id arrives as a JSON string and is parsed to an int; the other fields
					// stay strings.
					domain.id = Integer.parseInt(item.getString("id"));
					domain.domainName = item.getString("domainname");
					domain.registrar = item.getString("registrar");
					domain.regPeriod = item.getString("regperiod");
					domain.firstPaymentAmount = item.getString("firstpaymentamount");
					domain.recurringAmount = item.getString("recurringamount");
					domain.paymentMethod = item.getString("paymentmethod");
					domain.paymentMethodName = item.getString("paymentmethodname");
					domain.regDate = item.getString("regdate");
					domain.expiryDate = item.getString("expirydate");
					domain.nextDueDate = item.getString("nextduedate");
					domain.status = item.getString("status");
					domain.subscriptionId = item.getString("subscriptionid");
					domain.dnsManagement = item.getString("dnsmanagement");
					domain.emailForwarding = item.getString("emailforwarding");
					domain.idProtection = item.getString("idprotection");
					domain.doNotRenew = item.getString("donotrenew");
					domain.notes = item.getString("notes");
					domain.orderId = item.getString("orderid");
						
				}
			}
			else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(fragment.activity, response.getString("message")).show();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
		}
		// Runs after every path through the try, including the error and exception branches.
		ProgressDialogHelper.dismissProgress();
		// Set unconditionally; it is visible only when the list has no rows.
		fragment.emptyView.setText(fragment.activity.getString(R.string.no_domain_found));
		
		// Names are appended in the order of domains, so a list position maps back to the same
		// ClientDomain in onItemClick.
		for (int i = 0; i < fragment.domains.size(); i++) {
			fragment.domainNames.add(fragment.domains.get(i).domainName);
        }
		
		// The adapter wraps domainNames itself, so notifying it is enough to show the new rows.
		fragment.adapter.notifyDataSetChanged();
	}
}
