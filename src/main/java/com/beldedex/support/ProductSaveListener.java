/*
 * Handles the reply to a save made from AddAnnouncementFragment. Success dismisses progress, shows
 * an added or updated toast and goes back. An error reply shows the server message. A reply
 * missing result or message shows a generic unknown-error dialog.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ProductSaveListener implements Listener {
	final AddAnnouncementFragment fragment;

	ProductSaveListener(AddAnnouncementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		onSaveResponse((JSONObject) response);
	}

	public void onSaveResponse(JSONObject response) {
		try {
			String result = response.getString("result");

			if (result.contains("success")) {
				ProgressDialogHelper.dismissProgress();

				// The static announcement field picks the wording: null means a new entry was
				// added; otherwise an existing one was updated.
				if (AddAnnouncementFragment.announcement == null)
					Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.added_successfully), Toast.LENGTH_LONG).show();
				else
				Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.updated_successfully), Toast.LENGTH_LONG).show();
				
				// Only success goes back, so after an error the form stays open for another try.
				fragment.activity.onBackPressed();

			} else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();

				String errorMessage = response.getString("message");
				ErrorDialog errorDialog = new ErrorDialog(fragment.activity, errorMessage);
				errorDialog.show();
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			ProgressDialogHelper.dismissProgress();

			ErrorDialog errorDialog = new ErrorDialog(fragment.activity, fragment.activity.getResources().getString(R.string.unknown_error_occured));
			errorDialog.show();
		}
	}
}
