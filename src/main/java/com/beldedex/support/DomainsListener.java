/*
 * Parses a page of domains for DomainsFragment, appending one ClientDomain per entry. It stores
 * the server's totalresults, startnumber and numreturned, which onScroll uses to decide whether
 * another page exists. An error reply shows the server's message, steps the offset back and
 * returns before the list is redrawn. After success or a parse failure, the shared tail closes the
 * progress dialog, sets the empty-view text, notifies the adapter and clears loading.
 */
package com.beldedex.support;

import com.beldedex.model.ClientDomain;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DomainsListener implements com.android.volley.Response.Listener {

	final DomainsFragment owner;

	DomainsListener(DomainsFragment owner){
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response){
		try {
			final String result = response.getString("result");
			if(result.contains("success")){
				// The counts arrive as JSON strings and are parsed to int. Example: totalresults
				// "45", startnumber "30" and numreturned "15" make 30+15<45 false in onScroll, so
				// no further page is requested.
				owner.totalResults = Integer.parseInt(response.getString("totalresults"));
				owner.startNumber = Integer.parseInt(response.getString("startnumber"));
				owner.numReturned = Integer.parseInt(response.getString("numreturned"));
				// Entries sit under domains.domain; if that path is missing, the JSONException
				// handler runs and this page adds no rows.
				JSONArray responses = response.getJSONObject("domains").getJSONArray("domain");
				for (int i = 0; i < responses.length(); i++) {
					JSONObject res = responses.getJSONObject(i);
					ClientDomain domain = new ClientDomain();
					owner.domains.add(domain);
					domain.domainName = res.getString("domainname");
					domain.status = res.getString("status");
					domain.nextDueDate = res.getString("nextduedate");
					domain.registrar = res.getString("registrar");
					domain.regPeriod = res.getString("regperiod");
					// id is the only field converted to int; the others are kept as the strings
					// sent.
					domain.id = Integer.parseInt(res.getString("id"));
					domain.firstPaymentAmount = res.getString("firstpaymentamount");
					domain.recurringAmount = res.getString("recurringamount");
					domain.paymentMethod = res.getString("paymentmethod");
					domain.paymentMethodName = res.getString("paymentmethodname");
					domain.regDate = res.getString("regdate");
					domain.expiryDate = res.getString("expirydate");
					domain.subscriptionId = res.getString("subscriptionid");
					domain.dnsManagement = res.getString("dnsmanagement");
					domain.emailForwarding = res.getString("emailforwarding");
					domain.idProtection = res.getString("idprotection");
					domain.doNotRenew = res.getString("donotrenew");
					domain.notes = res.getString("notes");
					domain.orderId = res.getString("orderid");
				}
			}else if(result.contains("error")){
				owner.errorMessage = response.getString("message");
				// The refused page's offset is taken back. The unchanged list is not redrawn, since a
				// redraw would ask for the page again at once; the next scroll asks for it.
				owner.startNumber = Math.max(0, owner.startNumber - owner.pageSize);
				ProgressDialogHelper.dismissProgress();
				(new ErrorDialog(owner.activity, owner.errorMessage)).show();
				owner.emptyView.setText(owner.activity.getString(R.string.no_domain_found));
				owner.loading = false;
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			owner.emptyView.setText(owner.activity.getString(R.string.no_domain_found));
			owner.loading = false;
		}
		// Runs after success or a JSONException. Appended rows appear only after notifyDataSetChanged.
		ProgressDialogHelper.dismissProgress();
		owner.emptyView.setText(owner.activity.getString(R.string.no_domain_found));
		owner.adapter.notifyDataSetChanged();
		owner.loading = false;
	}

}
