/*
 * Opens InvoiceDetailFragment's line item dialog in edit mode for the OrderInfo that
 * renderLineItems stored as the clicked row's tag.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.model.OrderInfo;

class LineItemClickListener implements View.OnClickListener {
    final InvoiceDetailFragment owner;

    LineItemClickListener(InvoiceDetailFragment invoicedetailfragment) {
        owner = invoicedetailfragment;
    }

    @Override
    public void onClick(View view) {
        owner.isListEditing = true;
        owner.showLineItemDialog(owner.isListEditing, (OrderInfo) view.getTag());
    }
}
