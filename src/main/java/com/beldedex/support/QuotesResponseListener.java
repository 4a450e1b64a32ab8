/*
 * Parses a getquotes response into Quote objects appended to QuotesFragment.quotes, and shows a
 * dialog for a server error or a parse failure. After either branch, the common tail dismisses
 * progress, refreshes the adapter, sets the no-quotes empty text and clears loading. Because of
 * this, the list reaches a settled state once a response has been handled, whatever the outcome.
 */
package com.beldedex.support;

import android.util.Log;

import com.beldedex.model.Quote;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuotesResponseListener implements com.android.volley.Response.Listener {
    final QuotesFragment fragment;

        QuotesResponseListener(QuotesFragment quotesFragment) {
            this.fragment = quotesFragment;
        }

        @Override
        public void onResponse(Object response) {
            this.handleResponse((JSONObject) response);
        }

        public void handleResponse(JSONObject response) {
            try {
                String result = response.getString("result");

                // This is a substring match, checked before error: a result containing both words
                // is treated as success, and one containing neither skips both branches and runs
                // only the tail.
                if (result.contains("success")) {

                    JSONObject jobj1 = response.getJSONObject("quotes");
                    Log.d("jobj", response.toString());
                    JSONArray jarray = jobj1.getJSONArray("quote");
                    Log.d("jarray", jarray.toString());

                    // Every listed key must exist in each quote object. getString throws
                    // JSONException for a missing key, which abandons the rest of the array.
                    for (int i = 0; i < jarray.length(); i++) {

                        JSONObject jobj2 = jarray.getJSONObject(i);
                        Log.d("object on i", jobj2.toString());
                        Quote quote = new Quote();
                        quote.id = jobj2.getString("id");
                        quote.address1 = jobj2.getString("address1");
                        quote.address2 = jobj2.getString("address2");
                        quote.adminNotes = jobj2.getString("adminnotes");
                        quote.city = jobj2.getString("city");
                        quote.companyName = jobj2.getString("companyname");
                        quote.country = jobj2.getString("country");
                        quote.currency = jobj2.getString("currency");
                        quote.customerNotes = jobj2.getString("customernotes");
                        quote.dateAccepted = jobj2.getString("dateaccepted");
                        quote.dateCreated = jobj2.getString("datecreated");
                        quote.dateSent = jobj2.getString("datesent");
                        quote.email = jobj2.getString("email");
                        quote.firstName = jobj2.getString("firstname");
                        quote.lastModified = jobj2.getString("lastmodified");
                        quote.lastName = jobj2.getString("lastname");
                        quote.phoneNumber = jobj2.getString("phonenumber");
                        quote.postcode = jobj2.getString("postcode");
                        quote.proposal = jobj2.getString("proposal");
                        quote.stage = jobj2.getString("stage");
                        quote.state = jobj2.getString("state");
                        quote.subject = jobj2.getString("subject");
                        quote.subtotal = jobj2.getString("subtotal");
                        quote.tax1 = jobj2.getString("tax1");
                        quote.tax2 = jobj2.getString("tax2");
                        quote.total = jobj2.getString("total");
                        quote.userId = jobj2.getString("userid");
                        quote.validUntil = jobj2.getString("validuntil");
                        // The quote is added only after all its fields have been read, so a quote
                        // that fails to parse is left out while earlier ones stay in the list and
                        // are shown by the tail.
                        fragment.quotes.add(quote);
                    }
                } else if (result.contains("error")) {
                    ProgressDialogHelper.dismissProgress();
                    String message = response.getString("message");
                    new ErrorDialog(fragment.activity, message).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure shows a generic retry message; the tail still runs, so quotes
                // parsed before the failure are displayed.
                new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again)).show();
            }
            ProgressDialogHelper.dismissProgress();
            fragment.adapter.notifyDataSetChanged();
            // The text is set on every response, but as the list's empty view it is visible only
            // when the adapter has no rows.
            fragment.emptyView.setText(fragment.activity.getString(R.string.no_quotes_found));
            fragment.loading = false;
        }
    }
