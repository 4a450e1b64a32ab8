/*
 * Shows one invoice and offers its actions: adding a payment, capturing a payment, sending an
 * email and opening an editor. onCreateView reads the invoice from the arguments, binds the views,
 * shows the passed values at once, then queues a fetch whose reply goes to InvoiceFetchListener.
 * Each action builds a request object that reads this fragment. The getinvoice, capturepayment and
 * addinvoicepayment requests are queued only when PermissionHelper grants that name. Requests that
 * show the progress dialog are paired with createDismissingErrorListener.
 */
package com.beldedex.support;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.beldedex.model.ApiKeyPair;
import com.beldedex.model.Invoice;
import com.beldedex.model.OrderInfo;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.DateUtils;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONObject;

import java.util.ArrayList;

public class InvoiceFragment extends BaseFragment implements OnClickListener {

	/**
	 * Filled by showInvoice from the invoice field.
	 */
	TextView clientNameView;
	TextView invoiceDateView;
	TextView dueDateView;
	TextView balanceView;
	TextView subtotalView;
	TextView creditView;
	TextView totalDueView;
	TextView statusView;
	TextView paidDateView;
	TextView invoiceIdView;

	Button addPaymentButton;
	Button editButton;
	Button capturePaymentButton;
	Button sendEmailButton;

	/**
	 * Container for the rows appended by addLineItem.
	 */
	LinearLayout lineItemsLayout;
	WhmcsSession endpoints;

	/**
	 * Reset to an empty list by bindViews each time the view is made.
	 */
	ArrayList<OrderInfo> lineItems;
	/**
	 * Replaced with a new empty list each time the add-payment dialog opens.
	 */
	ArrayList<ApiKeyPair> dialogItems;

	/**
	 * Set when the fragment object is constructed, from the app context's string resource, before
	 * any view exists.
	 */
	String messageName = AppController.getAppContext().getString(R.string.invoice_created);

	/**
	 * Read from the arguments Bundle each time the view is made; every action here reads it.
	 */
	public Invoice invoice;

	/**
	 * The invoice goes into the arguments as a Serializable along with the title; onCreateView
	 * reads it back.
	 */
	public static InvoiceFragment newInstance(Invoice inv) {
		InvoiceFragment fragment = new InvoiceFragment();
		Bundle args = new Bundle();
		args.putSerializable("invoice", inv);
		args.putString("title", AppController.getAppContext().getString(R.string.invoice));
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Null until the add-payment dialog first opens.
	 */
	Spinner paymentMethodSpinner;

	/**
	 * Also creates lineItems and the session, so it must run before loadInvoice, which needs
	 * endpoints.
	 */
	private void bindViews(View view) {
		lineItems = new ArrayList<OrderInfo>();
		endpoints = new WhmcsSession(activity);
		lineItemsLayout = (LinearLayout) view.findViewById(R.id.llInvoiceLineItems);
		clientNameView = (TextView) view.findViewById(R.id.tvInvoiceClientName);
		invoiceDateView = (TextView) view.findViewById(R.id.tvInvoiceInvoiceDate);
		dueDateView = (TextView) view.findViewById(R.id.tvInvoiceDueDate);
		balanceView = (TextView) view.findViewById(R.id.tvInvoiceBalance);
		subtotalView = (TextView) view.findViewById(R.id.tvInvoiceSubtotal);
		creditView = (TextView) view.findViewById(R.id.tvInvoiceCredit);
		totalDueView = (TextView) view.findViewById(R.id.tvInvoiceTotaldue);
		statusView = (TextView) view.findViewById(R.id.tvInvoiceStatus);
		paidDateView = (TextView) view.findViewById(R.id.tvInvoicePaidDate);
		invoiceIdView = (TextView) view.findViewById(R.id.tvInvoiceId);
		addPaymentButton = (Button) view.findViewById(R.id.bInvoiceAddPayment);
		addPaymentButton.setOnClickListener(this);
		editButton = (Button) view.findViewById(R.id.bInvoiceEdit);
		editButton.setOnClickListener(this);
		capturePaymentButton = (Button) view.findViewById(R.id.bInvoiceCapturePayment);
		sendEmailButton = (Button) view.findViewById(R.id.bInvoiceSendEmail);
		capturePaymentButton.setOnClickListener(this);
		sendEmailButton.setOnClickListener(this);
	}

	/**
	 * Inflates one row with no parent and appends it. Each call adds a row, and nothing here
	 * removes earlier ones.
	 */
	void addLineItem(OrderInfo lineItem) {
		View lineItemView = View.inflate(activity, R.layout.view_lineitem_invoice, null);
		TextView lineItemDescription = (TextView) lineItemView.findViewById(R.id.tvLineItemDescription);
		TextView lineItemUnitPrice = (TextView) lineItemView.findViewById(R.id.tvLineItemUnitPrice);
		lineItemDescription.setText(lineItem.description);
		lineItemUnitPrice.setText(lineItem.amount);
		lineItemsLayout.addView(lineItemView);
	}

	/**
	 * Displays the invoice object as it currently stands; DateUtils converts dates from yyyy-MM-dd
	 * to dd MMM yyyy.
	 */
	final void showInvoice() {
		invoiceIdView.setText(activity.getString(R.string.invoice) + " #" + invoice.invoiceId);
		clientNameView.setText(invoice.clientName);
		invoiceDateView.setText(DateUtils.reformatDate(invoice.date, "yyyy-MM-dd", "dd MMM yyyy"));
		dueDateView.setText(DateUtils.reformatDate(invoice.dueDate, "yyyy-MM-dd", "dd MMM yyyy"));
		balanceView.setText(invoice.balance);
		subtotalView.setText(invoice.subtotal);
		creditView.setText(invoice.credit);
		totalDueView.setText(invoice.total);
		statusView.setText(invoice.status);

		// A paid date containing 0000-00-00 is shown as --. Otherwise only the first ten
		// characters, the yyyy-MM-dd part, are reformatted, so the value must be at least that
		// long.
		if (!invoice.datePaid.contains("0000-00-00")) {
			String paidDate = DateUtils.reformatDate(invoice.datePaid.substring(0, 10), "yyyy-MM-dd", "dd MMM yyyy");
			paidDateView.setText(paidDate);
		} else {
			paidDateView.setText("--");
		}

		// Any status not containing Unpaid, such as Paid, gets the first colour; this match is
		// case-sensitive.
		if (!invoice.status.contains("Unpaid")) {
			statusView.setTextColor(Color.parseColor("#08BF4B"));
		} else {
			statusView.setTextColor(Color.parseColor("#FF003A"));
		}
	}

	/**
	 * Shows no progress dialog and uses the non-dismissing error listener. Without the getinvoice
	 * permission, the request is built but never queued, and a denial dialog appears instead.
	 */
	final void loadInvoice() {
		InvoiceFetchListener listener = new InvoiceFetchListener(this);
		FetchInvoiceRequest request = new FetchInvoiceRequest(this, Method.POST, endpoints.getApiEndpoint(), null, listener, ErrorListeners.createErrorListener(activity));
		if (PermissionHelper.hasPermission(activity, "getinvoice")) {
			AppController.getInstance().addToRequestQueue(request);
		} else {
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
		}
	}

	/**
	 * Shows progress and queues the payment-method fetch with a dismissing error listener and no
	 * permission check; PaymentMethodsListener2 receives the reply.
	 */
	private void loadPaymentMethods() {
		ProgressDialogHelper.showProgress(activity);
		PaymentMethodsListener2 paymentMethodsListener = new PaymentMethodsListener2(this);
		FetchPaymentMethodsRequest request = new FetchPaymentMethodsRequest(this, Method.POST, endpoints.getApiEndpoint(), null, paymentMethodsListener,
				ErrorListeners.createDismissingErrorListener(activity));
		AppController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Builds the add-payment form, preticks the send-email box and prefills the amount with the
	 * current balance. The OK listener gets the input views themselves rather than their text.
	 */
	private void showAddPaymentDialog() {
		dialogItems = new ArrayList<ApiKeyPair>();
		View view = View.inflate(activity, R.layout.view_addpayment, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.add_payment));
		builder.setView(view);
		final EditText transactionIdInput = (EditText) view.findViewById(R.id.etDialogTransactionId);
		final TextView dateView = (TextView) view.findViewById(R.id.tvDialogDate);
		dateView.setOnClickListener(new DateFieldClickListener(this));

		// Kept in a field, not a local, and assigned before loadPaymentMethods runs, so the field
		// refers to this dialog's spinner.
		paymentMethodSpinner = (Spinner) view.findViewById(R.id.spDialogPaymentMethod);

		final EditText amountInput = (EditText) view.findViewById(R.id.etDialogAmount);
		final EditText feeInput = (EditText) view.findViewById(R.id.etDialogFees);
		final CheckBox sendEmailCheckbox = (CheckBox) view.findViewById(R.id.cbDialogSendEmail);
		sendEmailCheckbox.setChecked(true);
		amountInput.setText(invoice.balance);

		builder.setPositiveButton(activity.getString(R.string.OK), new AddPaymentDialogListener(this, transactionIdInput, dateView, amountInput, feeInput, sendEmailCheckbox));

		builder.setNegativeButton(activity.getString(R.string.cancel), new DialogCancelListener2(this));
		builder.show();
		// The payment-method fetch starts after the dialog is shown, with paymentMethodSpinner
		// already pointing at this dialog's spinner.
		loadPaymentMethods();
	}

	/**
	 * Progress is shown before the permission check, so the denied path must dismiss it before
	 * showing the denial dialog.
	 */
	private void capturePayment() {
		ProgressDialogHelper.showProgress(activity);
		Listener<JSONObject> listener = new PaymentCaptureListener(this);
		CapturePaymentRequest request = new CapturePaymentRequest(this, Method.POST, endpoints.getApiEndpoint(), null, listener, ErrorListeners.createDismissingErrorListener(activity));
		if (PermissionHelper.hasPermission(activity, "capturepayment")) {
			AppController.getInstance().addToRequestQueue(request);
		} else {
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
		}
	}

	/**
	 * Each open inflates a fresh view; Send goes to ConfirmClickListener and Cancel to
	 * DismissDialogListener.
	 */
	private void showSendEmailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.send_email));
		View view = View.inflate(activity, R.layout.view_send_invoice_email, null);
		builder.setView(view);
		final RadioGroup typeSelectGroup = (RadioGroup) view.findViewById(R.id.rgInvoiceEmailSelector);
		// The invoice-created type is preselected each time the dialog opens; the listener is
		// attached first so that it sets the template.
		typeSelectGroup.setOnCheckedChangeListener(new InvoiceTypeChangeListener(this));
		typeSelectGroup.check(R.id.rbInvoiceCreated);
		builder.setPositiveButton(activity.getString(R.string.send), new ConfirmClickListener(this));
		builder.setNegativeButton(activity.getString(R.string.cancel), new DismissDialogListener(this));
		builder.show();
	}

	/**
	 * Unlike capture and add payment, no PermissionHelper check is made before queueing.
	 */
	protected void sendEmail() {
		ProgressDialogHelper.showProgress(activity);
		Listener<JSONObject> manualEmailListener = new EmailSentListener(this);
		SendEmailRequest request = new SendEmailRequest(this, Method.POST, endpoints.getApiEndpoint(), null, manualEmailListener, ErrorListeners.createDismissingErrorListener(activity));
		AppController.getInstance().addToRequestQueue(request);
	}

	/**
	 * The six values go to AddPaymentRequest unchanged. The request is queued only with the
	 * addinvoicepayment permission; otherwise the progress shown above is dismissed and a denial
	 * dialog appears.
	 */
	protected void addPayment(String transId, String gateway, String amount, String fees, String noEmail, String date) {
		ProgressDialogHelper.showProgress(activity);
		Listener<JSONObject> paymentAddedListener = new PaymentAddedListener(this);
		AddPaymentRequest request = new AddPaymentRequest(this, Method.POST, endpoints.getApiEndpoint(), null, paymentAddedListener, ErrorListeners.createDismissingErrorListener(activity), transId, gateway,
				amount, fees, noEmail, date);
		if (PermissionHelper.hasPermission(activity, "addinvoicepayment")) {
			AppController.getInstance().addToRequestQueue(request);
		} else {
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
		}
	}

	@Override
	public void onClick(View view) {
		// Add payment opens only for status Unpaid, compared ignoring case; paid gets its own
		// message, and any other status gets the not-unpaid message. Capture uses the same Unpaid
		// test, while edit and send email have no status check.
		switch (view.getId()) {
		case R.id.bInvoiceAddPayment:
			if (invoice.status.equalsIgnoreCase("Unpaid")) {
				showAddPaymentDialog();
			} else if (invoice.status.equalsIgnoreCase("paid")) {
				new ErrorDialog(activity, activity.getString(R.string.invoice_already_paid)).show();
			} else {
				new ErrorDialog(activity, activity.getString(R.string.invoice_not_unpaid)).show();
			}
			break;
		case R.id.bInvoiceEdit:
			// Only the invoice id and client name are passed to the detail fragment.
			InvoiceDetailFragment fragment = InvoiceDetailFragment.newInstance(invoice.invoiceId, invoice.clientName);
			navigationCallbacks.showFragment(fragment, false);
			break;
		case R.id.bInvoiceSendEmail:
			showSendEmailDialog();
			break;
		case R.id.bInvoiceCapturePayment:
			if (invoice.status.equalsIgnoreCase("Unpaid")) {
				capturePayment();
			} else {
				new ErrorDialog(activity, activity.getString(R.string.invoice_not_unpaid)).show();
			}
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.view_invoice, container, false);
		// Must come before showInvoice and loadInvoice, which both read invoice; showInvoice
		// displays the passed copy before the fetch answers.
		invoice = (Invoice) getArguments().getSerializable("invoice");
		bindViews(parentView);
		showInvoice();
		loadInvoice();
		return parentView;
	}
}
