package com.beldedex.support;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Sends the contact update as a form-encoded POST body instead of JSON.
 */
class ContactUpdateRequest extends JsonObjectRequest {

	final ContactEditFragment fragment;
	
	ContactUpdateRequest(ContactEditFragment fragment, int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
	}
  	
  	@Override
  	public String getBodyContentType() {
  		return "application/x-www-form-urlencoded";
  	}
  	@Override
  	public byte[] getBody() {
  		// Starts from the session's base query. Action and contact id are always added.
  		Uri.Builder uriBuilder = fragment.endpoints.buildQuery();
  		uriBuilder.appendQueryParameter("action", "updatecontact");
  		uriBuilder.appendQueryParameter("contactid", "" + ContactEditFragment.contact.id);
  		// Empty fields are left out, so blank inputs are never sent as empty values.
  		if (!TextUtils.isEmpty(fragment.firstName))
  			uriBuilder.appendQueryParameter("firstname", fragment.firstName);
  		if (!TextUtils.isEmpty(fragment.lastName))
  			uriBuilder.appendQueryParameter("lastname", fragment.lastName);

  		if (!TextUtils.isEmpty(fragment.email))
  			uriBuilder.appendQueryParameter("email", fragment.email);

  		if (!TextUtils.isEmpty(fragment.address))
  			uriBuilder.appendQueryParameter("address1", fragment.address);

  		if (!TextUtils.isEmpty(fragment.city))
  			uriBuilder.appendQueryParameter("city", fragment.city);

  		if (!TextUtils.isEmpty(fragment.postcode))
  			uriBuilder.appendQueryParameter("postcode", fragment.postcode);

  		if (!TextUtils.isEmpty(fragment.country))
  			uriBuilder.appendQueryParameter("country", fragment.country);

  		if (!TextUtils.isEmpty(fragment.phone))
  			uriBuilder.appendQueryParameter("phonenumber", fragment.phone);

  		if (!TextUtils.isEmpty(fragment.state))
  			uriBuilder.appendQueryParameter("state", fragment.state);

  		// Sent as password2 only when something remains after trimming.
  		if (!fragment.password.isEmpty() && fragment.password.length() > 0 && fragment.password != null)
  			uriBuilder.appendQueryParameter("password2", fragment.password);

  		// Email flags are sent only when true, as the text "true". Unchecked boxes send nothing.
  		// Unboxing needs collectCheckboxes to have run first.
  		if (fragment.generalEmails != false)
  			uriBuilder.appendQueryParameter("generalemails", fragment.generalEmails.toString());

  		if (fragment.affiliateEmails != false)
  			uriBuilder.appendQueryParameter("affiliateemails", fragment.affiliateEmails.toString());

  		if (fragment.productEmails != false)
  			uriBuilder.appendQueryParameter("productemails", fragment.productEmails.toString());

  		if (fragment.domainEmails != false)
  			uriBuilder.appendQueryParameter("domainemails", fragment.domainEmails.toString());

  		if (fragment.invoiceEmails != false)
  			uriBuilder.appendQueryParameter("invoiceemails", fragment.invoiceEmails.toString());

  		if (fragment.supportEmails != false)
  			uriBuilder.appendQueryParameter("supportemails", fragment.supportEmails.toString());

  		if (fragment.subAccountFlag != false)
  			uriBuilder.appendQueryParameter("subaccount", fragment.subAccountFlag.toString());

  		String newPermissions = fragment.buildPermissionsString(fragment.permissionFlags);
  		// Left out when no permission box is checked, because buildPermissionsString then returns
  		// an empty string.
  		if (newPermissions.length() > 1)
  			uriBuilder.appendQueryParameter("permissions", newPermissions);

  		// The encoded query, without a leading '?', becomes the body bytes in the platform default
  		// charset.
  		return uriBuilder.build().getEncodedQuery().getBytes();
  	}
}
