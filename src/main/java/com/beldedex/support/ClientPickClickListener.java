/*
 * Click listener that opens a ClientSelectDialog bound to the EditBillableItemFragment whenever
 * the client name view is tapped.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.whmcs.dialogs.ClientSelectDialog;

class ClientPickClickListener implements View.OnClickListener {

    final EditBillableItemFragment fragment;

    ClientPickClickListener(EditBillableItemFragment instance) {
        this.fragment = instance;
    }


    @Override
    public void onClick(View view) {
        new ClientSelectDialog(fragment).show();
    }
}
