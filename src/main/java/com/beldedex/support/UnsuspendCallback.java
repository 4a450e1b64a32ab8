/*
 * Confirm-dialog callback for the unsuspend button; a yes calls moduleAction with
 * "moduleunsuspend" and an empty reason, and a no does nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class UnsuspendCallback implements ConfirmChoiceCallback {
    final ClientProductFragment owner;

    UnsuspendCallback(ClientProductFragment clientProductFragment) {
        owner = clientProductFragment;
    }

    @Override
    public void onConfirmChoice(boolean booleanValue) {
        if (booleanValue) {
            owner.moduleAction("moduleunsuspend", "");
        }
    }
}
