/*
 * Loads the quote under edit into the quote form from the getquotes reply. The first quote element
 * is parsed. A nonzero user id triggers a request for that client's details. A zero id switches
 * the form to new-customer mode and fills the contact fields from the quote. Items are appended to
 * the line items, and in every case the progress dialog is dismissed, quoteLoaded is set,
 * populateQuote runs and each line item is shown.
 */
package com.beldedex.support;

import com.android.volley.Response;
import com.beldedex.model.CartItem;
import com.beldedex.model.Quote;
import com.beldedex.util.ClientRequests;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuoteResponseListener implements Response.Listener<JSONObject> {
	final NewQuoteFragment owner;
	
	QuoteResponseListener(NewQuoteFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResponse(JSONObject jsonResponse) {
		System.out.println("responseListner "+jsonResponse);
		try {
			String result = jsonResponse.getString("result");
			if (result.contains("success")) {

				JSONObject quotes = jsonResponse.getJSONObject("quotes");

				JSONArray array = quotes.getJSONArray("quote");
				// Only index 0 is read; an empty array throws JSONException and jumps to the
				// catch.
				JSONObject object = array.getJSONObject(0);

				Quote quote = new Quote();

				quote.userId = object.getString("userid");
				quote.address1 = object.getString("address1");
				quote.address2 = object.getString("address2");
				quote.adminNotes = object.getString("adminnotes");
				quote.customerNotes = object.getString("customernotes");
				quote.proposal = object.getString("proposal");
				quote.city = object.getString("city");
				quote.companyName = object.getString("companyname");
				quote.country = object.getString("country");
				quote.currency = object.getString("currency");
				quote.dateAccepted = object.getString("dateaccepted");
				quote.dateCreated = object.getString("datecreated");
				quote.validUntil = object.getString("validuntil");
				quote.dateSent = object.getString("datesent");
				quote.email = object.getString("email");
				quote.id = object.getString("id");
				quote.lastModified = object.getString("lastmodified");
				quote.firstName = object.getString("firstname");
				quote.lastName = object.getString("lastname");
				quote.phoneNumber = object.getString("phonenumber");
				quote.postcode = object.getString("postcode");
				quote.stage = object.getString("stage");
				quote.state = object.getString("state");
				quote.subject = object.getString("subject");
				owner.clientId = Integer.parseInt(quote.userId);

				if (owner.clientId != 0) {
					// The client's details come from a separate request made with the fragment's
					// quote API settings.
					ClientRequests.loadClientInfo(owner, "" + owner.clientId,
							owner.quoteApi);
				} else {
					// Checking the new-customer option puts the form in new-customer mode before
					// the fields are filled. Only address1 is copied; address2 is not.
					owner.newExistingGroup.check(R.id.rbQuoteNewCustomer);
					owner.subjectField.setText(quote.subject);
					owner.firstNameField.setText(quote.firstName);
					owner.lastNameField.setText(quote.lastName);
					owner.emailField.setText(quote.email);
					owner.addressField.setText(quote.address1);
					owner.cityField.setText(quote.city);
					owner.stateField.setText(quote.state);
					owner.postcodeField.setText(quote.postcode);
					owner.countryField.setText(quote.country);
					owner.phoneField.setText(quote.phoneNumber);
					owner.companyField.setText(quote.companyName);

				}
				// The items key is optional. When present, it must be an object holding an "item"
				// array whose elements carry id, description, quantity, unit price, discount and
				// taxable.
				if (object.has("items")) {
					JSONObject items = object.getJSONObject("items");
					JSONArray itemArray = items.getJSONArray("item");

					if (itemArray.length() > 0) {
						for (int i = 0; i < itemArray.length(); i++) {

							JSONObject itemObject = itemArray.getJSONObject(i);

							CartItem item = new CartItem();

							item.itemId = itemObject.getString("id");
							item.itemDescription = itemObject
									.getString("description");
							item.itemQuantity = itemObject.getString("quantity");
							item.itemUnitPrice = itemObject
									.getString("unitprice");
							item.itemDiscount = itemObject.getString("discount");
							item.itemTaxable = itemObject.getString("taxable");

							// Appended to the existing list rather than replacing it.
							owner.lineItems.add(item);

						}
					}
				}

			}
			else if (result.contains("error")){
				final String message = jsonResponse.getString("message");
				ErrorDialog dialog = new ErrorDialog(owner.activity, message); 
				dialog.show();
			}

		} catch (JSONException e) {
			// A missing field stops parsing where it occurs, but items already appended stay in
			// the list.
			ProgressDialogHelper.dismissProgress();
			e.printStackTrace();

		}
		// Runs after success, error and parse failure alike, so quoteLoaded becomes true even when
		// nothing was parsed.
		ProgressDialogHelper.dismissProgress();
		owner.quoteLoaded = true;
		owner.populateQuote(NewQuoteFragment.editingQuote);

		// Shows every entry in the list, including any that were there before this response.
		for (int i = 0; i < owner.lineItems.size(); i++) {
			owner.showLineItem(owner.lineItems.get(i));
		}

	}
}
