/*
 * Handles the close-client outcome. It dismisses progress first, then on success shows a toast and
 * updates the owning fragment's status spinner; on failure it shows the server message unless that
 * message is empty.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.whmcs.R;
import com.beldedex.util.ActionCallback;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

class CloseClientResultListener implements ActionCallback {
	
	final CloseClientConfirmListener2 owner;

	CloseClientResultListener(CloseClientConfirmListener2 listener) {
		this.owner = listener;
	}

	@Override
	public void onResult(boolean success, String message) {
		ProgressDialogHelper.dismissProgress();
		if (success) {
			Toast.makeText(owner.owner.activity, 
					owner.owner.activity.getString(R.string.client_closed_successfully),
					Toast.LENGTH_LONG).show();
			// Selects the Closed entry so the spinner matches the closed client without a reload.
			owner.owner.statusSpinner.setSelection(2);
		}
		else if (!message.isEmpty()) {
			ErrorDialog dlg = new ErrorDialog(owner.owner.activity, message);
			dlg.show();
		}
	}
}
