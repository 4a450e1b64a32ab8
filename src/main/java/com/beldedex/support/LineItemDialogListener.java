package com.beldedex.support;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.beldedex.model.OrderInfo;
import com.beldedex.whmcs.R;

/**
 * Positive-button handler of the invoice line-item dialog: adds a new item or replaces the edited
 * one in fragment.alLineItems, then re-renders the list.
 */
class LineItemDialogListener implements DialogInterface.OnClickListener {

    final InvoiceDetailFragment fragment;

    private final EditText amountInput;
    private final EditText descriptionInput;
    private final Boolean isEditing;
    private final OrderInfo originalItem;
    private final CheckBox taxedBox;

    LineItemDialogListener(InvoiceDetailFragment f, EditText amountInput, EditText descriptionInput, Boolean isEditing, OrderInfo originalItem, CheckBox taxedBox) {
        fragment = f;
        this.amountInput = amountInput;
        this.descriptionInput = descriptionInput;
        this.isEditing = isEditing;
        this.originalItem = originalItem;
        this.taxedBox = taxedBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String itemAmount = amountInput.getText().toString().trim();
        String itemDescription = descriptionInput.getText().toString().trim();

        // Both fields must be non-blank after trimming; otherwise the list is left unchanged and a
        // toast asks for values.
        if (!TextUtils.isEmpty(itemAmount) && !TextUtils.isEmpty(itemDescription)) {

            if (isEditing) {
                // The original is replaced, not mutated; keeping its id makes
                // UpdateInvoiceRequest send it as an existing item.
                OrderInfo editedItem = new OrderInfo();
                editedItem.id = originalItem.id;
                editedItem.amount = itemAmount;
                editedItem.description = itemDescription;
                editedItem.taxed = taxedBox.isChecked() ? "1" : "0";
                // originalItem must still be in alLineItems, found by indexOf.
                fragment.alLineItems.set(fragment.alLineItems.indexOf(originalItem), editedItem);
                fragment.renderLineItems(fragment.alLineItems);

            } else {

                if (itemAmount.length() > 0 && itemDescription.length() > 0) {
                    // New items have no id, so they are sent as newitem entries.
                    OrderInfo item = new OrderInfo();
                    item.amount = itemAmount;
                    item.description = itemDescription;
                    item.taxed = taxedBox.isChecked() ? "1" : "0";
                    fragment.alLineItems.add(item);
                    fragment.renderLineItems(fragment.alLineItems);
                }
            }

        } else
            Toast.makeText(fragment.activity,
                    fragment.activity.getString(R.string.please_fill_values),
                    Toast.LENGTH_LONG).show();
    }
}
