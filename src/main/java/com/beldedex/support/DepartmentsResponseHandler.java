package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.ClientAddress;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads support departments into fragment.departments as ClientAddress entries and lists their
 * names for departmentAdapter.
 */
class DepartmentsResponseHandler implements Listener {

    final TicketDetailFragment2 fragment;

    DepartmentsResponseHandler(TicketDetailFragment2 instance) {
        this.fragment = instance;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            String result = response.getString("result");

            if (result.contains("success")) {
                // Cleared first so that a reload replaces the entries instead of appending.
                fragment.departments.clear();

                JSONArray jsonArray = response.getJSONObject("departments").getJSONArray("department");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    ClientAddress department = new ClientAddress();

                    fragment.departments.add(department);

                    // The two counts are kept as text.
                    department.awaitingReply = jsonObject.getString("awaitingreply");
                    department.id = jsonObject.getString("id");
                    department.name = jsonObject.getString("name");
                    department.openTickets = jsonObject.getString("opentickets");
                }

            } else if (result.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(fragment.activity, response.getString("message")).show();
                // Returns before the rebuild, so departmentList keeps its old entries.
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ProgressDialogHelper.dismissProgress();
            // Shows a department-specific message. departments may hold a partial list while
            // departmentList is unchanged.
            new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.unable_to_get_support_dept)).show();
            return;
        }

        // Reached on success and on an unrecognised result; departmentList is rebuilt from
        // whatever departments holds.
        ProgressDialogHelper.dismissProgress();

        fragment.departmentList.clear();

        // Names are index-aligned with departments, so a picked row maps back to the same
        // department id.
        for (int i = 0; i < fragment.departments.size(); i++) {
            fragment.departmentList.add(fragment.departments.get(i).name);
        }

        fragment.departmentAdapter.notifyDataSetChanged();
    }
}
