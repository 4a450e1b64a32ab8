package com.beldedex.support;

import android.net.Uri;
import android.text.TextUtils;

import com.beldedex.whmcs.R;

import org.json.JSONObject;

class AddOrderRequest extends com.android.volley.toolbox.JsonObjectRequest {

	final AddOrderFragment callback;

	AddOrderRequest(final AddOrderFragment fragment,int method, String url,
			JSONObject body, com.android.volley.Response.Listener listener,
			com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, body, listener, errorListener);
		callback = fragment;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	/**
	 * Builds the URL-encoded form body. clientid, billingcycle, regperiod and paymentmethod are
	 * always appended, other fields only when set.
	 */
	@Override
	public byte[] getBody() {
		
		
		Uri.Builder builder = callback.apiClient.buildQuery();

		builder.appendQueryParameter("action", "addorder");
		builder.appendQueryParameter("clientid", callback.selectedClientId);
		if (!TextUtils.isEmpty(callback.clientNumber)) {
			builder.appendQueryParameter("pid", callback.clientNumber);
		}

		// The blank check trims, but the untrimmed value is sent.
		if (callback.domain != null && callback.domain.trim().length() > 0)
			builder.appendQueryParameter("domain", callback.domain);
		builder.appendQueryParameter("billingcycle", callback.billingCycle);
		if (callback.domainType != null && callback.domainType.trim().length() > 0)
			builder.appendQueryParameter("domaintype", callback.domainType);
		builder.appendQueryParameter("regperiod", callback.regPeriod);
		

		// Reads the radio group, not domainType, so the EPP code goes only with a checked transfer
		// button.
		if (callback.regTypeGroup.getCheckedRadioButtonId() == R.id.rbAddOrderTransfer
				&& callback.eppCode != null && callback.eppCode.trim().length() > 0) {
			builder.appendQueryParameter("eppcode", callback.eppCode);
		}
		
		builder.appendQueryParameter("paymentmethod", callback.paymentMethodId);

		// readForm trims it, so a whitespace-only override is left out.
		if (callback.priceOverride != null && callback.priceOverride.length() > 0)
			builder.appendQueryParameter("priceoverride", callback.priceOverride);

		if (callback.promoCode != null
				&& callback.promoCode.trim().length() > 0)
			builder.appendQueryParameter("promocode", callback.promoCode);
		// Checkboxes become opt-out flags: an unchecked box sends "true".
		if (!callback.confirmEmailChecked) {

			builder.appendQueryParameter("noemail", "true");
		}
		
		if (!callback.genInvoiceChecked) {

			builder.appendQueryParameter("noinvoice", "true");
		}
		
		if (!callback.sendInvoiceChecked) {

			builder.appendQueryParameter("noinvoiceemail", "true");
		}
		// Each nameserver is sent on its own, so gaps are allowed, e.g. only nameserver1 and
		// nameserver3.
		if (callback.regTypeGroup.getCheckedRadioButtonId() == R.id.rbAddOrderRegister) {
			if (!TextUtils.isEmpty(callback.nameserver1)) {

				builder.appendQueryParameter("nameserver1", callback.nameserver1);
			}
			if (!TextUtils.isEmpty(callback.nameserver2)) {

				builder.appendQueryParameter("nameserver2", callback.nameserver2);
			}
			if (!TextUtils.isEmpty(callback.nameserver3)) {

				builder.appendQueryParameter("nameserver3", callback.nameserver3);
			}
			if (!TextUtils.isEmpty(callback.nameserver4)) {

				builder.appendQueryParameter("nameserver4", callback.nameserver4);
			}
		}

		return builder.build().getEncodedQuery().getBytes();

	}
}
