package com.beldedex.support;

import com.beldedex.model.Contact;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the owning ContactSearchFragment from a contact list response. It always ends by clearing
 * the loading flag, and redraws the list unless the server refused the page.
 */
class ContactsResponseListener implements com.android.volley.Response.Listener {
	final ContactSearchFragment owner;

	ContactsResponseListener(ContactSearchFragment contactSearchFragment) {
		owner = contactSearchFragment;
	}

	@Override
	public void onResponse(Object response) {
		// The response is cast to JSONObject, so any other type throws ClassCastException here.
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		JSONArray currentArray;
		JSONObject jsonObject;
		try {
			String status = response.getString("result");
			// This uses contains, not equals, so any result holding "success" counts. A result
			// with neither word skips both branches but still runs the tail below.
			if(status.contains("success")){
				// These counts arrive as strings. A non-numeric value throws
				// NumberFormatException, which the JSONException catch does not handle.
				owner.totalResults = Integer.parseInt(response.getString("totalresults"));
				owner.startNumber = Integer.parseInt(response.getString("startnumber"));
				owner.numReturned = Integer.parseInt(response.getString("numreturned"));
				
				currentArray = response.getJSONObject("contacts").getJSONArray("contact");
				for (int i = 0; i < currentArray.length(); ++i) {
					jsonObject = currentArray.getJSONObject(i);
					Contact contact = new Contact();
					// The contact joins the list before its fields are read. A missing key further
					// down leaves it in the list partly filled and ends the loop.
					owner.contacts.add(contact);
					contact.name = jsonObject.getString("firstname") + " " + jsonObject.getString("lastname");
					contact.id = Integer.parseInt(jsonObject.getString("id"));
					contact.firstName = jsonObject.getString("firstname");
					contact.lastName = jsonObject.getString("lastname");
					contact.companyName = jsonObject.getString("companyname");
					contact.email = jsonObject.getString("email");
					contact.subAccount = jsonObject.getString("subaccount");
					contact.userId = jsonObject.getString("userid");
					contact.address = jsonObject.getString("address1");
					contact.city = jsonObject.getString("city");
					contact.state = jsonObject.getString("state");
					contact.postcode = jsonObject.getString("postcode");
					contact.country = jsonObject.getString("country");
					contact.phoneNumber = jsonObject.getString("phonenumber");
					contact.permissions = jsonObject.getString("permissions");
					contact.productEmails = jsonObject.getString("productemails");
					contact.domainEmails = jsonObject.getString("domainemails");
					contact.generalEmails = jsonObject.getString("generalemails");
					contact.invoiceEmails = jsonObject.getString("invoiceemails");
					contact.supportEmails = jsonObject.getString("supportemails");
					contact.affiliateEmails = jsonObject.getString("affiliateemails");
				}
				
			}else if(status.contains("error")){
				// The refused page's offset is taken back. The unchanged list is not redrawn, since a
				// redraw would ask for the page again at once; the next scroll asks for it.
				owner.startNumber = Math.max(0, owner.startNumber - owner.pageSize);
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(owner.activity, response.getString("message")).show();
				owner.emptyView.setText(owner.activity.getString(R.string.no_contact_found));
				owner.loading = false;
				return;
				
			}
			
		} catch (JSONException e) {
			ProgressDialogHelper.dismissProgress();
			e.printStackTrace();
		}
		// Runs after success and JSONException alike, so the list is redrawn and loading is
		// released.
		ProgressDialogHelper.dismissProgress();
		owner.emptyView.setText(owner.activity.getString(R.string.no_contact_found));
		owner.contactAdapter.notifyDataSetChanged();
		owner.loading = false;
	}
}
