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
				JSONArray responses = response.getJSONObject("groups").getJSONArray("group");
				for (int i = 0; i < responses.length(); i++) {
					JSONObject res = responses.getJSONObject(i);
					// DomainInfo carries group data: domainName is the id, registrationDate the
					// group name, registrar the colour, expiryDate the discount percent,
					// nameserver1 and nameserver2 the two flags.
					DomainInfo domainInfo = new DomainInfo();
					// Added before filling, so a missing key leaves a partial entry in the list.
					owner.groups.add(domainInfo);
					domainInfo.registrar = res.getString("groupcolour");
					domainInfo.expiryDate = res.getString("discountpercent");
					domainInfo.registrationDate = res.getString("groupname");
					domainInfo.nameserver1 = res.getString("susptermexempt");
					domainInfo.nameserver2 = res.getString("separateinvoices");
					domainInfo.domainName = res.getString("id");
				}
			}else if(result.contains("error")){
				owner.errorMessage = response.getString("message");
				ProgressDialogHelper.dismissProgress();
				(new ErrorDialog(owner.activity, owner.errorMessage)).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after every outcome, including a JSONException, so the dialog closes and loading
		// is cleared.
		ProgressDialogHelper.dismissProgress();
		owner.emptyView.setText(owner.activity.getString(R.string.no_group_found));
		owner.adapter.notifyDataSetChanged();
		owner.loading = false;
	}

}
