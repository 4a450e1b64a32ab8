/*
 * Save handler for the line item dialog. It reads four text fields and the taxable box, then
 * either updates the item being edited or creates a new one and appends it to the fragment's line
 * items. Finally it asks the fragment to display the item.
 */
package com.beldedex.support;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.beldedex.model.CartItem;
import com.beldedex.whmcs.R;

class LineItemSaveListener implements DialogInterface.OnClickListener {
	/**
	 * Views captured at construction so the click handler can read their current contents.
	 */
	private final EditText descriptionField, quantityField, discountField, unitPriceField;
	private final CheckBox taxableBox;
	private final CartItem lineItem;
	final NewQuoteFragment owner;
	
	LineItemSaveListener(NewQuoteFragment owner, EditText descriptionField, EditText quantityField, EditText discountField, EditText unitPriceField, 
			CheckBox taxableBox, CartItem lineItem) {
		this.owner = owner;
		this.descriptionField = descriptionField;
		this.quantityField = quantityField;
		this.discountField = discountField;
		this.unitPriceField = unitPriceField;
		this.taxableBox = taxableBox;
		this.lineItem = lineItem;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		final String description = descriptionField.getText().toString()
				.trim();
		final String quantity = quantityField.getText().toString().trim();
		final String discount = discountField.getText().toString().trim();
		final String unitPrice = unitPriceField.getText().toString().trim();
		final Boolean taxable = taxableBox.isChecked();

		// All four values must be non-empty after trimming. Numbers are not checked, so a quantity
		// such as "abc" is stored as it is.
		if (!description.isEmpty() && !quantity.isEmpty()
				&& !discount.isEmpty() && !unitPrice.isEmpty()) {
			CartItem saveItem = lineItem;
			// A null lineItem means adding: the new item is appended before its fields are set and
			// gets itemIndex -1. An existing item is edited in place and keeps its index.
			if (saveItem == null) {
				saveItem = new CartItem();
				owner.lineItems.add(saveItem);
				saveItem.itemIndex = -1;
			}
			saveItem.itemDescription = description;
			saveItem.itemQuantity = quantity;
			saveItem.itemTaxable = taxable.toString();
			saveItem.itemDiscount = discount;
			saveItem.itemUnitPrice = unitPrice;
			owner.showLineItem(saveItem);
		} else {
			Toast.makeText(owner.activity,
					owner.activity.getString(R.string.please_fill_values),
					Toast.LENGTH_LONG).show();
		}
	}

}
