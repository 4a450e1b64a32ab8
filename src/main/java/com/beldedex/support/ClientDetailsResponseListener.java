/*
 * Handles the client-details response. On a success result it copies client and stats fields into
 * the owner fragment's clientDetails map, then dismisses progress and calls populateFields to fill
 * the form. An error result or malformed JSON instead dismisses progress, shows an error dialog
 * and returns before populateFields runs.
 */
package com.beldedex.support;

import com.beldedex.whmcs.R;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ClientDetailsResponseListener implements com.android.volley.Response.Listener {
	
	final ClientEditFragment owner;

	ClientDetailsResponseListener(ClientEditFragment fragment) {
		this.owner = fragment;
	}
	
	@Override
	public void onResponse(Object response) {
		// Volley's listener hands over an Object, and the cast routes it to the typed overload
		// below; a response that is not a JSONObject throws ClassCastException.
		onResponse((JSONObject) response);
	}

	public void onResponse(JSONObject response) {
		try {
			String result = response.getString("result");
			// Matching uses contains, so any result text holding success takes this branch. A
			// result containing neither success nor error skips both branches and still reaches
			// populateFields with whatever the map already holds.
			if (result.contains("success")) {
				JSONObject client = response.getJSONObject("client");
				JSONObject stats = response.getJSONObject("stats");
				// Each getString throws JSONException when its key is absent, so one missing field
				// stops the copy partway and the catch shows the retry error; keys already put
				// stay in the map.
				owner.clientDetails.put("firstname", client.getString("firstname"));
				owner.clientDetails.put("lastname", client.getString("lastname"));
				owner.clientDetails.put("email", client.getString("email"));				
				owner.clientDetails.put("address1", client.getString("address1"));
				owner.clientDetails.put("city", client.getString("city"));				
				owner.clientDetails.put("state", client.getString("state"));
				owner.clientDetails.put("postcode", client.getString("postcode"));
				owner.clientDetails.put("country", client.getString("country"));
				owner.clientDetails.put("phonenumber", client.getString("phonenumber"));
				owner.clientDetails.put("companyname", client.getString("companyname"));
				// creditbalance is the only value read from stats rather than client.
				owner.clientDetails.put("creditbalance", stats.getString("creditbalance"));
				owner.clientDetails.put("status", client.getString("status"));
				
				owner.clientDetails.put("taxexempt", client.getString("taxexempt"));
				owner.clientDetails.put("latefeeoveride", client.getString("latefeeoveride"));
				owner.clientDetails.put("overideduenotices", client.getString("overideduenotices"));
				owner.clientDetails.put("separateinvoices", client.getString("separateinvoices"));
				
				owner.clientDetails.put("disableautocc", client.getString("disableautocc"));
				owner.clientDetails.put("emailoptout", client.getString("emailoptout"));
				owner.clientDetails.put("overrideautoclose", client.getString("overrideautoclose"));
			} 
			
			
			else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				ErrorDialog dlg = new ErrorDialog(owner.activity, response.getString("message"));
				dlg.show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			ErrorDialog dlg = new ErrorDialog(owner.activity, 
					owner.activity.getString(R.string.error_please_try_again));
			dlg.show();
			return;
		}
		ProgressDialogHelper.dismissProgress();
		owner.populateFields();
	}
	


}
