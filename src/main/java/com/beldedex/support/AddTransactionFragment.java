/*
 * Screen for recording a payment transaction against a client. Creating the view binds the form
 * and wires listeners for the date, client, submit and cancel controls, then requests the payment
 * methods list. A chosen client arrives through showDetails. On submit, readFormValues copies
 * every field into string fields that the add-transaction request draws on. Both requests are
 * POSTs to the session's API endpoint, using an error listener that dismisses the progress dialog.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.model.ApiKeyPair;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;


public class AddTransactionFragment extends BaseFragment {

    /**
     * Id of the client picked through the client search; it stays null until showDetails runs.
     */
    String clientId;

    static public AddTransactionFragment newInstance() {
        AddTransactionFragment f = new AddTransactionFragment();
        Bundle args = new Bundle();
        args.putString("title", AppController.getAppContext().getString(R.string.add_transaction));
        f.setArguments(args);
        return f;
    }
    SimpleDateFormat dateFormat ;
    WhmcsSession repository;
    EditText transactionIdField, invoiceIdField, amountInField, amountOutField, feesField, descriptionField;
    TextView dateView, clientNameView;
    Button addButton, cancelButton;
    CheckBox creditCheckBox;
    Spinner payMethodSpinner;
    /**
     * Raw list that readFormValues reads by spinner position, casting each element to ApiKeyPair.
     * Its order must line up with the spinner's items.
     */
    ArrayList paymentMethods;
    /**
     * Boxed flags that both start false. validated gates the submit click, and clientSelected
     * turns true once showDetails receives a client.
     */
    Boolean validated = false, clientSelected = false;
    String dateText, descriptionText, transactionIdText, invoiceIdText, amountInText, amountOutText, feesText, payMethodId,
    creditText, clientName;

    /**
     * Must run before loadPaymentMethods, because it creates the session repository whose endpoint
     * that request uses. It also creates the empty paymentMethods list.
     */
    private void bindViews(View convertView) {
    	dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        repository = new WhmcsSession(activity);
        dateView = (TextView) convertView.findViewById(R.id.tvClientTransDate);
        clientNameView = (TextView) convertView.findViewById(R.id.tvClientTransClientName);
        descriptionField = (EditText) convertView.findViewById(R.id.etClientTransDescription);
        amountInField = (EditText) convertView.findViewById(R.id.etClientTransAmountIn);
        transactionIdField = (EditText) convertView.findViewById(R.id.etClientTransID);
        invoiceIdField = (EditText) convertView.findViewById(R.id.etClientTransInvoiceID);
        amountOutField = (EditText) convertView.findViewById(R.id.etClientTransAmountOut);
        feesField = (EditText) convertView.findViewById(R.id.etClientTransFees);
        payMethodSpinner = (Spinner) convertView.findViewById(R.id.spClientTransPayMethod);
        paymentMethods = new ArrayList();
        addButton = (Button) convertView.findViewById(R.id.bClientTransactionAdd);
        creditCheckBox = (CheckBox) convertView.findViewById(R.id.cbClientTransCredit);
        cancelButton = (Button) convertView.findViewById(R.id.bClientTransactionCancel);
        cancelButton.setOnClickListener(new CancelTransactionClickListener(this));
        addButton.setOnClickListener(new SubmitTransactionClickListener(this));
        dateView.setOnClickListener(new TransactionDateClickListener(this));
        clientNameView.setOnClickListener(new ClientSearchClickListener(this));
    }
    
    /**
     * Snapshots the form as trimmed strings, and creditText becomes "true" or "false". The spinner
     * needs a valid selection, because a position of -1 or one past the list's end makes get throw
     * IndexOutOfBoundsException.
     */
    final void readFormValues() {
        dateText = dateView.getText().toString().trim();
        descriptionText = descriptionField.getText().toString().trim();
        transactionIdText = transactionIdField.getText().toString().trim();
        invoiceIdText = invoiceIdField.getText().toString().trim();
        amountInText = amountInField.getText().toString().trim();
        feesText = feesField.getText().toString().trim();
        amountOutText = amountOutField.getText().toString().trim();
        payMethodId = ((ApiKeyPair) paymentMethods.get(payMethodSpinner.getSelectedItemPosition())).module;
        creditText = String.valueOf(creditCheckBox.isChecked());
    }
    
    /**
     * Shows the progress dialog before queueing; the dismissing error listener clears it if the
     * request fails.
     */
    private void loadPaymentMethods() {
        ProgressDialogHelper.showProgress(activity);
        final PaymentMethodsListener listener = new PaymentMethodsListener(this);
        final PaymentMethodsRequest2 paymentMethodsRequest = new PaymentMethodsRequest2(this,
            Request.Method.POST, repository.getApiEndpoint(), null, listener,
            ErrorListeners.createDismissingErrorListener(activity));
        AppController.getInstance().addToRequestQueue(paymentMethodsRequest);
    }
    
    /**
     * The request is built before the permission check but is queued only when addtransaction is
     * permitted. Otherwise the progress dialog just shown is dismissed and a permission-denied
     * dialog appears.
     */
    final void submitTransaction() {
        ProgressDialogHelper.showProgress(activity);
        final AddTransactionListener listener = new AddTransactionListener(this);
        final AddTransactionRequest addTransactionRequest = new AddTransactionRequest(this,
            Request.Method.POST, repository.getApiEndpoint(), null, listener,
            ErrorListeners.createDismissingErrorListener(activity));
        if (PermissionHelper.hasPermission(activity, "addtransaction"))
        	AppController.getInstance().addToRequestQueue(addTransactionRequest);
        else {
        	ProgressDialogHelper.dismissProgress();
            final ErrorDialog permissionError = new ErrorDialog(activity,
            					activity.getString(R.string.permission_denied));
            permissionError.show();
        }
    }

	@Override
	public void showDetails(String clientId, String clientName, String email) {
		super.showDetails(clientId, clientName, email);
		this.clientId = clientId;
		this.clientName = clientName;
		clientSelected = true;
		clientNameView.setText(clientName);
		
	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View convertView = inflater.inflate(R.layout.fragment_addnew_transaction, container, false);
        bindViews(convertView);
        loadPaymentMethods();
        return convertView;
    }
}
