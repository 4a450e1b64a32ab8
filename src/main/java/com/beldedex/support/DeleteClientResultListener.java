/*
 * Handles the delete-client outcome. It dismisses progress first, then on success shows a toast
 * and leaves the screen; on failure it shows the server message unless that message is empty.
 */
package com.beldedex.support;

import android.widget.Toast;

import com.beldedex.whmcs.R;
import com.beldedex.util.ActionCallback;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

class DeleteClientResultListener implements ActionCallback {
	
	final DeleteClientConfirmListener2 owner;

	DeleteClientResultListener(DeleteClientConfirmListener2 listener) {
		this.owner = listener;
	}

	@Override
	public void onResult(boolean success, String message) {
		ProgressDialogHelper.dismissProgress();
		if (success) {
			Toast.makeText(owner.owner.activity, 
					owner.owner.activity.getString(R.string.client_deleted_successfully),
					Toast.LENGTH_LONG).show();
			// Popping the fragment keeps the screen of the deleted client from staying open.
			owner.owner.getFragmentManager().popBackStackImmediate();
		}
		else if (!message.isEmpty()) {
			ErrorDialog dlg = new ErrorDialog(owner.owner.activity, message);
			dlg.show();
		}
	}
}
