/*
 * Final step of the suspend flow: on a yes it reads the reason typed earlier and calls
 * moduleAction with "modulesuspend" on the fragment, reached through owner.owner.
 */
package com.beldedex.support;

import android.widget.EditText;

import com.beldedex.util.ConfirmChoiceCallback;

class SuspendReasonCallback implements ConfirmChoiceCallback {
    final SuspendDialogClickListener owner;
    private final EditText reasonInput;

    SuspendReasonCallback(SuspendDialogClickListener suspendDialogClickListener, EditText input) {
        owner = suspendDialogClickListener;
        reasonInput=input;
    }

    @Override
    public void onConfirmChoice(boolean booleanValue) {
        if (booleanValue) {
            String reason = reasonInput.getText().toString().trim();
            // After trim a blank reason is "", so both branches send the reason text, and it is
            // empty when nothing was typed.
            if (reason != null && reason.length() > 0) {
                owner.owner.moduleAction("modulesuspend", reason);
            } else {
                owner.owner.moduleAction("modulesuspend", "");
            }

        }
    }
}
