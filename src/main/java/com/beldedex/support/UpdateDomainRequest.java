/*
 * Sends the form's edits as updateclientdomain, building the form-encoded body from the static
 * domain id and the text and flag fields left by the last collectFields call. Dates arrive already
 * in yyyyMMdd form, and flags become enable or disable through DomainDetailFragment.flagStringFor.
 * Name servers are added only under the conditions described in the comments below.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class UpdateDomainRequest extends com.android.volley.toolbox.JsonObjectRequest {
	final DomainDetailFragment fragment;

	UpdateDomainRequest(DomainDetailFragment fragment, int method, String url, JSONObject body, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener)
	{
		super(method, url, body, listener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public String getBodyContentType()
	{
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody()
	{
		// Runs when Volley sends the request, so every value comes from the collectFields call
		// that onClick makes just before queueing.
		Uri.Builder builder = fragment.apiClient.buildQuery();
		builder.appendQueryParameter("action", "updateclientdomain");
		builder.appendQueryParameter("domainid", (new StringBuilder()).append(DomainDetailFragment.clientDomain.id).toString());
		builder.appendQueryParameter("regdate", fragment.regDateText );
		builder.appendQueryParameter("domain", fragment.domainText);
		builder.appendQueryParameter("firstpaymentamount", fragment.firstPaymentText);
		builder.appendQueryParameter("recurringamount", fragment.recurringText);
		builder.appendQueryParameter("status", fragment.statusText);
		builder.appendQueryParameter("nextduedate", fragment.nextDueDateText );
		// An N/A expiry in the form arrives here as 0000-00-00.
		builder.appendQueryParameter("expirydate", fragment.expiryDateText );
		builder.appendQueryParameter("registrar", fragment.registrarText );
		builder.appendQueryParameter("regperiod", fragment.registrationPeriodText);
		builder.appendQueryParameter("paymentmethod", fragment.paymentMethodText );
		builder.appendQueryParameter("subscriptionid", fragment.subscriptionIdText );

		//send the name servers only when they were fetched and have been edited
		if(!fragment.fetchedNameServer1.equals(fragment.nameServer1Text)|| !fragment.fetchedNameServer2.equals(fragment.nameServer2Text)){

			// A change in either field sends both. A fetched value that is empty or contains
			// "null" leaves ns1, ns2 and updatens out.
			if(fragment.fetchedNameServer1.length()>0 && !fragment.fetchedNameServer1.contains("null")){

				// Example: with fetched A and B, editing only the second field to C sends ns1 A,
				// ns2 C and updatens true.
				builder.appendQueryParameter("ns1", fragment.nameServer1Text );
				builder.appendQueryParameter("ns2", fragment.nameServer2Text );
				builder.appendQueryParameter("updatens", "true");
			}
		}

		// Every flag is sent on each update, so an unchecked box sends disable rather than leaving
		// the setting out.
		builder.appendQueryParameter("dnsmanagement", DomainDetailFragment.flagStringFor(fragment, fragment.dnsManagementFlag ));
		builder.appendQueryParameter("emailforwarding", DomainDetailFragment.flagStringFor(fragment, fragment.emailForwardingFlag ));
		builder.appendQueryParameter("idprotection", DomainDetailFragment.flagStringFor(fragment, fragment.idProtectionFlag ));
		builder.appendQueryParameter("donotrenew", DomainDetailFragment.flagStringFor(fragment, fragment.doNotRenewFlag ));

		// Percent-encoding keeps the query ASCII, so default-charset getBytes does not change it.
		return builder.build().getEncodedQuery().getBytes();
	}
}
