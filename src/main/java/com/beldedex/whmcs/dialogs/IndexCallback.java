/*
 * Adds a callback that receives a chosen position to the ConfirmChoiceCallback contract.
 */
package com.beldedex.whmcs.dialogs;

import com.beldedex.util.ConfirmChoiceCallback;

public interface IndexCallback  extends ConfirmChoiceCallback {

    void onIndexSelected(int index);

}
