/*
 * Receives the name-server reply and stores ns1 and ns2 in the fragment's fetched fields, which
 * UpdateDomainRequest uses as the baseline for edits. The same values are then written into the
 * two EditText fields.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.whmcs.R;
import com.beldedex.util.ProgressDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class NameServersResponseHandler implements com.android.volley.Response.Listener {
	final DomainDetailFragment fragment;

	NameServersResponseHandler(DomainDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object obj)
	{
		// The request is a JsonObjectRequest, so the Object Volley passes is a JSONObject.
		handleNameServersResponse((JSONObject)obj);
	}

	/**
	 * On success, ns1 and ns2 are copied to the fragment and then into the fields. A missing key
	 * closes the progress and shows the error before any field is touched.
	 */
	public void handleNameServersResponse(JSONObject response)
	{
		String result;
		try
		{
			result = response.getString("result");
			// success is tested first, so a result containing both words is treated as success.
			if(result.contains("success"))
			{
				fragment.fetchedNameServer1 = response.getString("ns1");
				// If ns1 is present but ns2 is missing, fetchedNameServer1 has already changed
				// when the exception reaches the catch.
				fragment.fetchedNameServer2 = response.getString("ns2");
			}else
			if(result.contains("error"))
			{
				ProgressDialogHelper.dismissProgress();
				// The server message is appended after the generic text; the duration 1 equals
				// Toast.LENGTH_LONG.
				Toast.makeText(fragment.activity,  new StringBuilder( String.valueOf(fragment.activity.getString(R.string.error_getting_nameservers) ) ).append(" ").
						append(response.getString("message") ).toString(), 1).show();
				return;
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			Toast.makeText(fragment.activity, fragment.activity.getString(R.string.error_getting_nameservers), Toast.LENGTH_LONG).show();
			return;
		}
		// A result containing neither success nor error also reaches here and writes the earlier
		// fetched values, empty if none, into the fields.
		ProgressDialogHelper.dismissProgress();
		fragment.nameServer1.setText(fragment.fetchedNameServer1);
		fragment.nameServer2.setText(fragment.fetchedNameServer2);
	}
}
