/*
 * Loads one quote into the QuoteFragment from a getquotes reply. The first returned quote is
 * copied into a new Quote that replaces the editor's quote. For a non-zero user id the linked
 * client is loaded through ClientRequests; otherwise the new-customer fields are filled from the
 * quote itself. The quote's line items are appended to tempList. On every outcome the handler then
 * dismisses progress, sets quoteLoaded, calls fillFields and adds a view for each item in
 * tempList.
 */
package com.beldedex.support;

import com.beldedex.model.CartItem;
import com.beldedex.model.Quote;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;
import com.beldedex.util.ClientRequests;
import com.beldedex.util.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuoteResponseHandler implements com.android.volley.Response.Listener {
    final QuoteFragment editor;

    QuoteResponseHandler(QuoteFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onResponse(Object jsonObject) {
        handleQuoteResponse((JSONObject) jsonObject);
    }

    public void handleQuoteResponse(JSONObject quoteResponse) {
        System.out.println("responseListner " + quoteResponse);
        try {
            String statusResponse = quoteResponse.getString("result");
            // Uses contains; a result naming neither word skips straight to the shared steps at
            // the end.
            if (statusResponse.contains("success")) {
                // Only the first entry of quotes.quote is read. An empty array, a missing key or
                // any missing field below throws JSONException before editor.quote is assigned, so
                // a partly read quote never replaces the current one.
                JSONObject obj = quoteResponse.getJSONObject("quotes").getJSONArray("quote").getJSONObject(0);
                Quote quote = new Quote();
                quote.userId = obj.getString("userid");
                quote.address1 = obj.getString("address1");
                quote.address2 = obj.getString("address2");
                quote.adminNotes = obj.getString("adminnotes");
                quote.customerNotes = obj.getString("customernotes");
                quote.proposal = obj.getString("proposal");
                quote.city = obj.getString("city");
                quote.companyName = obj.getString("companyname");
                quote.country = obj.getString("country");
                quote.currency = obj.getString("currency");
                quote.dateAccepted = obj.getString("dateaccepted");
                quote.dateCreated = obj.getString("datecreated");
                quote.validUntil = obj.getString("validuntil");
                quote.dateSent = obj.getString("datesent");
                quote.email = obj.getString("email");
                quote.id = obj.getString("id");
                quote.lastModified = obj.getString("lastmodified");
                quote.firstName = obj.getString("firstname");
                quote.lastName = obj.getString("lastname");
                quote.phoneNumber = obj.getString("phonenumber");
                quote.postcode = obj.getString("postcode");
                quote.stage = obj.getString("stage");
                quote.state = obj.getString("state");
                quote.subject = obj.getString("subject");
                // The form below is filled from the editor's quote, so it takes the fetched one.
                editor.quote = quote;
                // A userid of "12", for example, gives client 12, which is loaded from the server.
                // A userid of "0" means no linked client, so the contact details come from the
                // quote.
                editor.clientId = Integer.parseInt(quote.userId);
                if (editor.clientId != 0) {
                    ClientRequests.loadClientInfo(editor, "" + editor.clientId, editor.apiBuilder);
                } else {
                    // Selects the new-customer option, then copies the contact fields stored on
                    // the quote into the form.
                    editor.clientTypeGroup.check(R.id.rbQuoteNewCustomer);
                    editor.subjectField.setText(quote.subject);
                    editor.firstNameField.setText(quote.firstName);
                    editor.lastNameField.setText(quote.lastName);
                    editor.emailField.setText(quote.email);
                    editor.addressField.setText(quote.address1);
                    editor.cityField.setText(quote.city);
                    editor.stateField.setText(quote.state);
                    editor.postcodeField.setText(quote.postcode);
                    editor.countryField.setText(quote.country);
                    editor.phoneField.setText(quote.phoneNumber);
                    editor.companyField.setText(quote.companyName);
                }
                // items is optional; a quote without it adds no line items. Parsed items are
                // appended to tempList rather than replacing its contents.
                if (obj.has("items")) {
                    JSONArray jsonArray = obj.getJSONObject("items").getJSONArray("item");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            CartItem cartItem = new CartItem();
                            cartItem.itemId = item.getString("id");
                            cartItem.itemDescription = item.getString("description");
                            cartItem.itemQuantity = item.getString("quantity");
                            cartItem.itemUnitPrice = item.getString("unitprice");
                            cartItem.itemDiscount = item.getString("discount");
                            cartItem.itemTaxable = item.getString("taxable");
                            editor.tempList.add(cartItem);
                        }
                    }
                }
            } else if (statusResponse.contains("error")) {
                String msg = quoteResponse.getString("message");
                ErrorDialog dialog = new ErrorDialog(editor.activity, msg);
                dialog.show();
            }
        } catch (JSONException e) {
            // A parse failure partway through the items keeps the items read so far in tempList,
            // and they are still drawn below.
            ProgressDialogHelper.dismissProgress();
            e.printStackTrace();
        }
        ProgressDialogHelper.dismissProgress();
        // Lets the currency handler preselect the quote's currency.
        editor.quoteLoaded = true;
        // The editor's quote is passed here: the fetched quote once one was parsed, else the quote
        // the list gave.
        editor.fillFields(editor.quote);
        // Draws every entry in tempList, including any it held before this reply.
        for (int i = 0; i < editor.tempList.size(); i++) {
            editor.addLineItemView((CartItem) editor.tempList.get(i));
        }
    }
}
