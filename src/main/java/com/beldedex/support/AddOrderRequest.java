/*
 * Sends an add-order call built from the fields of an AddOrderFragment. Instead of a JSON body,
 * getBody starts from the API client's base query, appends the order parameters and returns the
 * URL-encoded query text as bytes, which matches the form content type. Volley calls getBody when
 * it sends the request, so the fragment's fields are read at that moment rather than when the
 * request is built.
 */
package com.beldedex.support;

import android.net.Uri;
import android.text.TextUtils;

import com.beldedex.whmcs.R;

import org.json.JSONObject;

class AddOrderRequest extends com.android.volley.toolbox.JsonObjectRequest {

	final AddOrderFragment fragment;

	AddOrderRequest(final AddOrderFragment fragment,int method, String url,
			JSONObject body, com.android.volley.Response.Listener listener,
			com.android.volley.Response.ErrorListener errorListener) {
		// getBody below replaces whatever body is passed to the parent here.
		super(method, url, body, listener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		
		
		Uri.Builder builder = fragment.apiClient.buildQuery();

		builder.appendQueryParameter("action", "addorder");
		// clientid, billingcycle, regperiod and paymentmethod are appended with no emptiness
		// check; the other fields are added only when set.
		builder.appendQueryParameter("clientid", fragment.selectedClientId);
		if (!TextUtils.isEmpty(fragment.productId)) {
			builder.appendQueryParameter("pid", fragment.productId);
		}

		if (fragment.domain != null && fragment.domain.trim().length() > 0)
			builder.appendQueryParameter("domain", fragment.domain);
		builder.appendQueryParameter("billingcycle", fragment.billingCycle);
		if (fragment.domainType != null && fragment.domainType.trim().length() > 0)
			builder.appendQueryParameter("domaintype", fragment.domainType);
		builder.appendQueryParameter("regperiod", fragment.regPeriod);
		

		// eppcode is sent only when Transfer is checked and the code is not blank. The nameservers
		// below likewise depend on the checked radio button, not on domainType.
		if (fragment.regTypeGroup.getCheckedRadioButtonId() == R.id.rbAddOrderTransfer
				&& fragment.eppCode != null && fragment.eppCode.trim().length() > 0) {
			builder.appendQueryParameter("eppcode", fragment.eppCode);
		}
		
		builder.appendQueryParameter("paymentmethod", fragment.paymentMethodId);

		// readForm trims it, so a whitespace-only override is left out.
		if (fragment.priceOverride != null && fragment.priceOverride.length() > 0)
			builder.appendQueryParameter("priceoverride", fragment.priceOverride);

		if (fragment.promoCode != null
				&& fragment.promoCode.trim().length() > 0)
			builder.appendQueryParameter("promocode", fragment.promoCode);
		// The three checkboxes become opt-out flags. An unchecked box sends the matching
		// no-parameter as true; a checked box sends nothing.
		if (!fragment.confirmEmailChecked) {

			builder.appendQueryParameter("noemail", "true");
		}
		
		if (!fragment.genInvoiceChecked) {

			builder.appendQueryParameter("noinvoice", "true");
		}
		
		if (!fragment.sendInvoiceChecked) {

			builder.appendQueryParameter("noinvoiceemail", "true");
		}
		if (fragment.regTypeGroup.getCheckedRadioButtonId() == R.id.rbAddOrderRegister) {
			if (!TextUtils.isEmpty(fragment.nameserver1)) {

				builder.appendQueryParameter("nameserver1", fragment.nameserver1);
			}
			if (!TextUtils.isEmpty(fragment.nameserver2)) {

				builder.appendQueryParameter("nameserver2", fragment.nameserver2);
			}
			if (!TextUtils.isEmpty(fragment.nameserver3)) {

				builder.appendQueryParameter("nameserver3", fragment.nameserver3);
			}
			if (!TextUtils.isEmpty(fragment.nameserver4)) {

				builder.appendQueryParameter("nameserver4", fragment.nameserver4);
			}
		}

		// getEncodedQuery gives percent-encoded text such as ...&action=addorder&clientid=5. On
		// Android, getBytes uses UTF-8, the platform default.
		return builder.build().getEncodedQuery().getBytes();

	}
}
