/*
 * Fills TicketDetailFragment.departments from a getsupportdepartments reply, then rebuilds
 * departmentNames from it and redraws departmentAdapter. An error result or a parse failure closes
 * the dialog and returns early, leaving departmentNames and the adapter untouched.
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

class SupportDepartmentsResponseListener implements Listener {
	final TicketDetailFragment ticketFragment;

	SupportDepartmentsResponseListener(TicketDetailFragment ticketFragment) {
		this.ticketFragment = ticketFragment;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				// The list is cleared only after a success result is seen. A parse error later in
				// the loop leaves a partly filled list while departmentNames still holds the old
				// names.
				ticketFragment.departments.clear();

				JSONArray array = response.getJSONObject("departments").getJSONArray("department");

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					ClientAddress department = new ClientAddress();
					ticketFragment.departments.add(department);

					department.awaitingReply = obj.getString("awaitingreply");
					department.id = obj.getString("id");
					department.name = obj.getString("name");
					department.openTickets = obj.getString("opentickets");
				}
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(ticketFragment.activity, response.getString("message")).show();
				// This return skips rebuilding the names.
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			// A parse failure shows a fixed message instead of anything from the server.
			new ErrorDialog(ticketFragment.activity, ticketFragment.activity.getString(R.string.unable_to_get_support_dept)).show();
			return;
		}
		// A result with neither word also reaches here and rebuilds the names from the unchanged
		// departments.
		ProgressDialogHelper.dismissProgress();
		// departmentNames is rebuilt in the same order as departments, index for index, so a
		// chosen position reads the same department in both.
		ticketFragment.departmentNames.clear();
		for (int index = 0; index < ticketFragment.departments.size(); index++) {
			ticketFragment.departmentNames.add(((ClientAddress) ticketFragment.departments.get(index)).name);
		}
		ticketFragment.departmentAdapter.notifyDataSetChanged();
	}
}
