/*
 * Turns a getsupportdepartments reply into ClientAddress entries appended to
 * SupportDepartmentsFragment.departments. Whatever happens in the try block, the tail then sets
 * the empty-view text, notifies the adapter, closes the progress dialog and clears loading.
 */
package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.ClientAddress;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SupportDepartmentsFragmentResponseListener implements Listener {
	final SupportDepartmentsFragment fragment;

	SupportDepartmentsFragmentResponseListener(SupportDepartmentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				// Entries are appended without clearing the list first; the fragment creates a
				// fresh list in onCreateView.
				JSONArray array = response.getJSONObject("departments").getJSONArray("department");

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					ClientAddress department = new ClientAddress();
					// The entry is added before its fields are set; since the list holds the same
					// object, the later assignments still show.
					fragment.departments.add(department);

					department.awaitingReply = obj.getString("awaitingreply");
					department.id = obj.getString("id");
					department.name = obj.getString("name");
					department.openTickets = obj.getString("opentickets");
				}
			} else if (result.contains("error")) {
				// The message is kept in errorMessage and shown in a dialog, and control then
				// falls through to the shared tail.
				fragment.errorMessage = response.getString("message");

				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(fragment.activity, fragment.errorMessage).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			fragment.loading = Boolean.FALSE;
		}
		// This text only appears when the list is empty, because a ListView shows its empty view
		// only then.
		fragment.emptyView.setText(fragment.activity.getString(R.string.no_department_found));
		fragment.adapter.notifyDataSetChanged();
		ProgressDialogHelper.dismissProgress();
		fragment.loading = Boolean.FALSE;
	}
}
