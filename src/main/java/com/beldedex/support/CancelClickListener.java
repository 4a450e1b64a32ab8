/*
 * Dialog click handler that keeps the owning InvoiceDetailFragment and performs no action when a
 * button is clicked.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final InvoiceDetailFragment fragment;

    CancelClickListener(InvoiceDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
