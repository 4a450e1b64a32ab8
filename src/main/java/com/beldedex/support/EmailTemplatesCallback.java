/*
 * Fills the fragment's template list from a getemailtemplates response, then rebuilds
 * templateNames from it so the open send-email dialog shows the names. templates and templateNames
 * must stay in the same order, because a dialog position is read back through templateNames.
 */
package com.beldedex.support;

import com.beldedex.model.TicketInfo;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EmailTemplatesCallback implements com.android.volley.Response.Listener<JSONObject>
{

	final ClientSearchFragment fragment;
	
	EmailTemplatesCallback(ClientSearchFragment fragment)
	{
		this.fragment = fragment;
	}

    @Override
    public void onResponse(JSONObject response) {

        handleTemplates(response);
    }


    public void handleTemplates(JSONObject response) {

        String result = null;

        try {

            result = response.getString("result");

            if (result.contains("success")) {


                JSONArray arr = response.getJSONObject("emailtemplates").getJSONArray("emailtemplate");

                JSONObject j;


                // Cleared only after a success result, so an error result leaves the earlier
                // templates in place.
                fragment.templates.clear();

                for (int i = 0; i < arr.length(); i++) {


                    j = arr.getJSONObject(i);

                    TicketInfo t = new TicketInfo();

                    // Added before its fields are read, so a JSONException partway through leaves
                    // a partly filled entry.
                    fragment.templates.add(t);


                    // TicketInfo holds the template.
                    t.subject = j.getString("subject");
                    t.custom = j.getString("custom");
                    t.name = j.getString("name");
                    t.id = j.getString("id");


                }
            } else if (result.contains("error")) {


                ProgressDialogHelper.dismissProgress();

                new ErrorDialog(fragment.activity, response.getString("message")).show();

                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after success, a JSON failure or a result holding neither word. The names are
        // rebuilt from whatever templates holds at that point.
        fragment.templateNames.clear();
        for (int i = 0; i < fragment.templates.size(); i++) {
            fragment.templateNames.add(((TicketInfo)fragment.templates.get(i)).name);
        }
        fragment.templateAdapter.notifyDataSetChanged();

        ProgressDialogHelper.dismissProgress();
    }
}
