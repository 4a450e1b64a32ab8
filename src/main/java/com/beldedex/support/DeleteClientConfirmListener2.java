/*
 * Runs the delete-client action after the user confirms. It shows progress, then sends
 * deleteclient with the owner's client id through ClientActionSender when the deleteclient
 * permission is held; otherwise it dismisses progress and shows a permission error.
 * DeleteClientResultListener handles the outcome and reaches the fragment through this listener's
 * owner.
 */
package com.beldedex.support;

import com.beldedex.model.PermissionHelper;
import com.beldedex.util.ClientActionSender;
import com.beldedex.util.ConfirmChoiceCallback;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

class DeleteClientConfirmListener2 implements ConfirmChoiceCallback {
	
	final ClientEditFragment owner;

	DeleteClientConfirmListener2(ClientEditFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onConfirmChoice(boolean choice) {
		if(choice) {
			ProgressDialogHelper.showProgress(owner.activity);
			String[] args = new String[] { 
					"deleteclient", 
					String.valueOf(owner.clientId) };
			ClientActionSender sender = new ClientActionSender(
					new DeleteClientResultListener(this), owner.apiSettings, owner.activity);
			
			if (PermissionHelper.hasPermission(owner.activity, "deleteclient")) {
				sender.sendAction(args);
			} else {
				ProgressDialogHelper.dismissProgress();
				ErrorDialog dlg = new ErrorDialog(owner.activity, 
						owner.activity.getString(R.string.permission_denied));
				dlg.show();
			}
		}
	}
}
