/*
 * Turns the department list reply into ClientAddress entries appended to the page's
 * departmentList, then fills the department spinner with their names in the same order, so a
 * spinner position indexes the matching entry. Setting departmentsLoaded at the end is what lets
 * the page's submit go ahead. Server errors and unparsable JSON both close the progress dialog,
 * show an error dialog and return before the spinner or the flag are touched.
 */
package com.beldedex.support;

import android.widget.ArrayAdapter;

import com.beldedex.model.ClientAddress;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response listener class for Departments request
 */
class DepartmentsResponseListener implements com.android.volley.Response.Listener<JSONObject> {

	final OpenTicketPage owner;

	DepartmentsResponseListener(OpenTicketPage ticketfragment) {
		owner = ticketfragment;
	}

	/**
	 * Populates data in departmentList
	 * 
	 * @param response
	 */
	@Override
	public void onResponse(JSONObject response) {
		try {
			JSONObject department;
			String result = response.getString("result");
			// contains is a substring test, so any result text holding "success" takes this
			// branch.
			if (result.contains("success")) {
				JSONArray depsLoaded = response.getJSONObject(
						"departments").getJSONArray("department");
				for (int i = 0; i < depsLoaded.length(); i++) {
					department = depsLoaded.getJSONObject(i);
					ClientAddress dept = new ClientAddress();
					// The entry is added before its fields are set; it is the same object, so the
					// fields still reach the list.
					owner.departmentList.add(dept);
					// Department fields are stored in ClientAddress.
					dept.awaitingReply = department
							.getString("awaitingreply");
					dept.id = department.getString("id");
					dept.name = department.getString("name");
					dept.openTickets = department
							.getString("opentickets");
				}
			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(owner.activity, response.getString("message"))
						.show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(owner.activity,
					owner.activity.getString(R.string.unable_to_get_support_dept))
					.show();
			return;
		}
		ProgressDialogHelper.dismissProgress();
		List<String> departmentsArray = new ArrayList();
		// Example: departments Sales and Billing give the names [Sales, Billing]; choosing spinner
		// position 1 later picks departmentList.get(1).id.
		for (int i = 0; i < owner.departmentList.size(); i++) {
			departmentsArray
					.add(((ClientAddress) owner.departmentList.get(i)).name);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter(owner.activity,
				android.R.layout.simple_list_item_1, departmentsArray);
		owner.departmentSpinner.setAdapter(adapter);
		owner.departmentsLoaded = true;
	}

}
