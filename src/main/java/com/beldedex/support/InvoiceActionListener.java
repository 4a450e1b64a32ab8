/*
 * Keeps the billable item form's invoiceAction in step with the checked radio button. It shows
 * only the sections that option needs: recurrence fields for the recur option, and the due date
 * row for due date and recur.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.RadioGroup;

import com.beldedex.whmcs.R;

class InvoiceActionListener implements RadioGroup.OnCheckedChangeListener {

    final EditBillableItemFragment fragment;

    InvoiceActionListener(EditBillableItemFragment instance) {

        this.fragment = instance;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // When the group is cleared, checkedId is -1. That hides the recurrence fields but matches
        // no case below, so invoiceAction and the due date row stay unchanged.
        if (checkedId == R.id.rbClientEditBillableItemRecue) {
            fragment.recurLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.recurLayout.setVisibility(View.GONE);
        }
        switch (checkedId) {
            case R.id.rbClientEditBillableItemNow:
                fragment.invoiceAction = "noinvoice";
                fragment.dueDateLayout.setVisibility(View.GONE);
                break;
            case R.id.rbClientEditBillableItemNextCron:
                fragment.invoiceAction = "nextcron";
                fragment.dueDateLayout.setVisibility(View.GONE);
                break;
            case R.id.rbClientEditBillableItemNextInvoice:
                fragment.invoiceAction = "nextinvoice";
                fragment.dueDateLayout.setVisibility(View.GONE);
                break;
            case R.id.rbClientEditBillableItemDueDate:
                fragment.invoiceAction = "duedate";
                fragment.dueDateLayout.setVisibility(View.VISIBLE);
                break;
            // Recur needs both sections: recurLayout was shown above and the due date row is shown
            // here.
            case R.id.rbClientEditBillableItemRecue:
                fragment.invoiceAction = "recur";
                fragment.dueDateLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
