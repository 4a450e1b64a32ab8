/*
 * Same declarations as IndexCallback: a ConfirmChoiceCallback that also receives a chosen index.
 */
package com.beldedex.whmcs.dialogs;

import com.beldedex.util.ConfirmChoiceCallback;

public interface IndexSelectListener  extends ConfirmChoiceCallback {

    void onIndexSelected(int index);

}
