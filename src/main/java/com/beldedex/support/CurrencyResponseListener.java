/*
 * Parses the currency reply into InvoiceInfo entries appended to the quote fragment's currencies,
 * then fills the currency spinner with their codes. It marks currencies as loaded. If the quote
 * being edited has already arrived, it also selects that quote's currency.
 */
package com.beldedex.support;

import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.beldedex.model.InvoiceInfo;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CurrencyResponseListener implements Response.Listener<JSONObject> {
	final NewQuoteFragment owner;
	
	CurrencyResponseListener(NewQuoteFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResponse(JSONObject jsonResponse) {
		try {
			String result = jsonResponse.getString("result");
			if (result.contains("success")) {

				JSONObject clients = jsonResponse.getJSONObject("currencies");

				JSONArray array = clients.getJSONArray("currency");
				
                if(array.length()>0){
                	
                	for (int i = 0; i < array.length(); i++) {

						JSONObject object = array.getJSONObject(i);

						InvoiceInfo info = new InvoiceInfo();

						// InvoiceInfo fields hold currency data.
						info.code = object.getString("code");
						info.format = object.getString("format");
						info.id = object.getString("id");
						info.prefix = object.getString("prefix");
						info.rate = object.getString("rate");
						info.suffix = object.getString("suffix");

						owner.currencies.add(info);
					}
                }

			} else if (result.contains("error")) {
				// An error result shows the server message and returns before the spinner is
				// touched, so currenciesLoaded stays as it was.
				ProgressDialogHelper.dismissProgress();
				
				ErrorDialog dialog = new ErrorDialog(owner.getActivity(), jsonResponse.getString("message")); 
				dialog.show();
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply also returns early, for example one missing a field on any
			// currency. Entries parsed before the failure remain in the list.
			ErrorDialog dialog = new ErrorDialog(owner.activity, owner.activity.getString(R.string.unable_to_get_currencies)); 
			dialog.show();
			return;

		}
		
		// Also reached when the result contains neither success nor error; the spinner then lists
		// whatever currencies already holds.
		List<String> list = new ArrayList<String>();
		for(int i=0; i<owner.currencies.size(); i++) {
			list.add(owner.currencies.get(i).code);
		}
		ArrayAdapter dataAdapter = new ArrayAdapter(owner.activity,android.R.layout.simple_dropdown_item_1line, list);
	    owner.currencySpinner.setAdapter(dataAdapter);
	    owner.currenciesLoaded = true;
	    if (owner.quoteLoaded) {
	    	// stays -1 when the quote's currency is not in the list
	    	int selection = -1;
	    	for (int i = 0; i < owner.currencies.size(); i++) {
				// Matches on currency id, not code, ignoring case. For example, ids "1", "2", "3"
				// and a quote currency of "2" give selection 1.
				if (owner.currencies.get(i).id.equalsIgnoreCase(NewQuoteFragment.editingQuote.currency)) {
					selection = i;
					break;
				}
			}
	    	owner.currencySpinner.setSelection(selection);
	    }
	}
}
