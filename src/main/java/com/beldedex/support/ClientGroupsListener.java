/*
 * Parses the client-groups reply for ClientGroupsFragment and appends one DomainInfo per group to
 * the fragment's list. On success, on an error reply and on a parse failure alike, the code after
 * the try block closes the progress dialog, sets the empty-view text, redraws the list and clears
 * loading, so the screen stays usable.
 */
package com.beldedex.support;

import com.beldedex.model.DomainInfo;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClientGroupsListener implements com.android.volley.Response.Listener {

	final ClientGroupsFragment owner;

	ClientGroupsListener(ClientGroupsFragment owner){
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response){
		try {
			final String result = response.getString("result");
			if(result.contains("success")){
				// Groups sit under groups.group. A missing key throws JSONException, which ends
				// the loop but keeps any rows already appended.
				JSONArray responses = response.getJSONObject("groups").getJSONArray("group");
				for (int i = 0; i < responses.length(); i++) {
					JSONObject res = responses.getJSONObject(i);
					// DomainInfo carries the group's data.
					DomainInfo domainInfo = new DomainInfo();
					owner.groups.add(domainInfo);
					domainInfo.colour = res.getString("groupcolour");
					domainInfo.discountPercent = res.getString("discountpercent");
					domainInfo.name = res.getString("groupname");
					domainInfo.suspTermExempt = res.getString("susptermexempt");
					domainInfo.separateInvoices = res.getString("separateinvoices");
					domainInfo.id = res.getString("id");
				}
			}else if(result.contains("error")){
				owner.errorMessage = response.getString("message");
				ProgressDialogHelper.dismissProgress();
				(new ErrorDialog(owner.activity, owner.errorMessage)).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialogHelper.dismissProgress();
		owner.emptyView.setText(owner.activity.getString(R.string.no_group_found));
		owner.adapter.notifyDataSetChanged();
		owner.loading = false;
	}

}
