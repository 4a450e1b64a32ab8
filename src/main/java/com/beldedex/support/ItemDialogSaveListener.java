/*
 * Saves the line-item dialog's fields into a CartItem when the dialog button is pressed. An
 * existing item is edited in place; a null item means a new line, which is added to the editor's
 * tempList with itemIndex -1. Either way, the editor then draws the item through addLineItemView.
 */
package com.beldedex.support;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.beldedex.model.CartItem;

class ItemDialogSaveListener implements DialogInterface.OnClickListener {
        final QuoteFragment editor;
        private final EditText descriptionField;
        private final EditText quantityField;
        private final EditText discountField;
        private final EditText unitPriceField;
        private final CheckBox taxableBox;
        /**
         * The item being edited, or null when the dialog is adding a new line.
         */
        private final CartItem item;

        ItemDialogSaveListener(QuoteFragment editor, EditText descField, EditText quantField, EditText discountField, EditText unitfield, CheckBox taxBox, CartItem cartItem) {
            this.editor = editor;
            descriptionField = descField;
            quantityField = quantField;
            this.discountField = discountField;
            unitPriceField = unitfield;
            taxableBox = taxBox;
            item = cartItem;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String description = descriptionField.getText().toString().trim();
            String quantity = quantityField.getText().toString().trim();
            String discount = discountField.getText().toString().trim();
            String unitPrice = unitPriceField.getText().toString().trim();
            Boolean isTaxable = taxableBox.isChecked();

            // All four text fields must be non-blank after trimming; a quantity of only spaces
            // counts as blank, so the press changes nothing. The taxable box needs no check.
            if (!description.isEmpty() &&
                    !quantity.isEmpty() && !discount.isEmpty() &&
                    !unitPrice.isEmpty()) {

                CartItem newItem = item;
                if (newItem == null) {
                    newItem = new CartItem();
                    // Adding the item to tempList here means SaveQuoteRequest2 serializes it with
                    // the other line items.
                    editor.tempList.add(newItem);
                    newItem.itemIndex = -1;
                }
                newItem.itemDescription = description;
                newItem.itemQuantity = quantity;
                // Stored as the text "true" or "false", since CartItem keeps every field as a
                // string; items loaded from the server keep the taxable text the server sent.
                newItem.itemTaxable = isTaxable.toString();
                newItem.itemUnitPrice = unitPrice;
                newItem.itemDiscount = discount;
                editor.addLineItemView(newItem);
            }
        }
    }
