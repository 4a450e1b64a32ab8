/*
 * Sends the contact update as a form-encoded POST. The base request's JSON body is null; getBody
 * instead builds an updatecontact query from the fragment's session query and its snapshot fields.
 * The fragment must have run readInputs and collectCheckboxes before Volley asks for the body.
 */
package com.beldedex.support;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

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
  		// Starts from the session's query builder. Uri.Builder encodes each appended value, and
  		// getEncodedQuery returns the joined pairs without a leading question mark, matching the
  		// form content type.
  		Uri.Builder uriBuilder = fragment.endpoints.buildQuery();
  		uriBuilder.appendQueryParameter("action", "updatecontact");
  		// The id comes from the static contact, not from the fragment instance.
  		uriBuilder.appendQueryParameter("contactid", "" + ContactEditFragment.contact.id);
  		// Text fields left blank are left out rather than sent empty.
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

  		// password2 is added only when a password was typed; the box is never prefilled.
  		if (!fragment.password.isEmpty() && fragment.password.length() > 0 && fragment.password != null)
  			uriBuilder.appendQueryParameter("password2", fragment.password);

  		// Every email flag is sent, 1 when ticked and 0 when not, so unticking a box is saved.
  		// Unboxing needs collectCheckboxes to have run first.
  		uriBuilder.appendQueryParameter("generalemails", fragment.generalEmails ? "1" : "0");

  		uriBuilder.appendQueryParameter("affiliateemails", fragment.affiliateEmails ? "1" : "0");

  		uriBuilder.appendQueryParameter("productemails", fragment.productEmails ? "1" : "0");

  		uriBuilder.appendQueryParameter("domainemails", fragment.domainEmails ? "1" : "0");

  		uriBuilder.appendQueryParameter("invoiceemails", fragment.invoiceEmails ? "1" : "0");

  		uriBuilder.appendQueryParameter("supportemails", fragment.supportEmails ? "1" : "0");

  		uriBuilder.appendQueryParameter("subaccount", fragment.subAccountFlag ? "1" : "0");

  		// Built from permissionFlags: with only the first and seventh permission boxes ticked,
  		// this gives profile,invoices.
  		String newPermissions = fragment.buildPermissionsString(fragment.permissionFlags);
  		// Sent even when empty, so unticking every permission box is saved.
  		uriBuilder.appendQueryParameter("permissions", newPermissions);

  		return uriBuilder.build().getEncodedQuery().getBytes();
  	}
}
