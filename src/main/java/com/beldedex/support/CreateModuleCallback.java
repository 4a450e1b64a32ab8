/*
 * Confirm-dialog callback for the create button; a yes calls createModule on the fragment, and a
 * no does nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class CreateModuleCallback implements ConfirmChoiceCallback {

    final ClientProductFragment owner;

    CreateModuleCallback(ClientProductFragment clientProductFragment) {
        owner = clientProductFragment;
    }

    @Override
    public void onConfirmChoice(boolean booleanValue) {
        if (booleanValue) {
            owner.createModule();
        }
    }
}
