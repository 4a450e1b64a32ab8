/*
 * Handles the add-payment dialog's button by reading the typed amount, transaction id, fees and
 * chosen date, then passing them with the selected method's module to InvoiceFragment.addPayment.
 * The method list owner.dialogItems must be filled before the button is pressed. While it is
 * empty, the dialog only shows a retry toast. The owner and input views are captured once in the
 * constructor, so each dialog needs a listener built for its own views.
 */
package com.beldedex.support;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldedex.util.DateUtils;
import com.beldedex.whmcs.R;

class AddPaymentDialogListener implements DialogInterface.OnClickListener {

	final InvoiceFragment owner;
	private final EditText amountInput;
	private final TextView dateView;
	private final EditText transIdInput;
	private final EditText feesInput;
	private final CheckBox sendEmailBox;

	AddPaymentDialogListener(InvoiceFragment f, 
			EditText transId,
			TextView date,
			EditText amount,
			EditText fees,
			CheckBox sendEmail) {
		owner = f;
		transIdInput = transId;
		dateView = date;
		amountInput = amount;
		feesInput = fees;
		sendEmailBox = sendEmail;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
     //add payment
        if(!owner.dialogItems.isEmpty()) {
            String amount = amountInput.getText().toString().trim();
            String date = dateView.getText().toString().trim();
            if (!TextUtils.isEmpty(date)) {
            	// Converts the date view's text (day, short month name, year) to the
            	// year-month-day-time form the request sends. An empty field stays empty so the
            	// request leaves date out.
            	date = DateUtils.reformatDate(date, "dd MMM yyyy", "yyyy-MM-dd HH:mm:ss");
            }
            // The spinner position indexes dialogItems directly, which holds because the spinner's
            // adapter is built from dialogItems in the same order.
            String gateway = owner.dialogItems.get(owner.paymentMethodSpinner.getSelectedItemPosition()).module;
            String transId = transIdInput.getText().toString().trim();
            String fees = feesInput.getText().toString().trim();
            // Inverted on purpose: a ticked box means send the email, so noEmail is false. It
            // travels as the string "true" or "false".
            Boolean noEmail = !sendEmailBox.isChecked();
            owner.addPayment(transId, gateway, amount, fees, noEmail.toString(), date);
        }
        else {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.try_again), Toast.LENGTH_LONG).show();
        }
	}
	
}
