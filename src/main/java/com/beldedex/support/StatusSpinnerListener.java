/*
 * Restarts the invoice list each time a status is chosen: it clears the list, the empty text and
 * the offset, redraws, then loads the first page with the new status.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.AdapterView;

class StatusSpinnerListener implements AdapterView.OnItemSelectedListener {
    final InvoicesFragment owner;

    StatusSpinnerListener(InvoicesFragment invoicesFragment) {
        owner = invoicesFragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        owner.emptyView.setText("");
        owner.invoices.clear();
        // offset goes back to 0 before loadInvoices, so the new filter starts at limitstart 0.
        owner.offset = 0;
        owner.adapter.notifyDataSetChanged();
        owner.loadInvoices(owner.statusSpinner.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
