/*
 * Collects an order (client, product, payment method, billing and domain options, nameservers) and
 * submits it as an addorder call. onCreateView binds the views, creates the session and then
 * queues a payment-methods request, whose callback is handed this fragment. The product is picked
 * through ClientPickClickListener2 and ClientPickHandler, which set selectedProduct. The client
 * arrives through showDetails. A submit click goes ahead only when a client and a payment method
 * are both flagged as selected, then readForm copies every input into fields before an
 * AddOrderRequest is queued.
 */
package com.beldedex.support;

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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.beldedex.model.ApiKeyPair;
import com.beldedex.model.ClientInfo;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class AddOrderFragment extends BaseFragment implements OnClickListener {

	TextView clientNameView;
	TextView productView;
	EditText promoCodeInput;
	EditText domainInput;
	EditText priceOverrideInput;
	EditText eppCodeInput;

	CheckBox genInvoiceCheckBox;
	CheckBox confirmEmailCheckBox;
	CheckBox sendInvoiceCheckBox;

	EditText nameserver1Input;
	EditText nameserver2Input;
	EditText nameserver3Input;
	EditText nameserver4Input;

	LinearLayout nameserversLayout;

	Spinner billingCycleSpinner;
	Spinner regPeriodSpinner;

	RadioGroup regTypeGroup;

	Button submitButton;

	/**
	 * Raw list of ApiKeyPair entries, cast back to ApiKeyPair when read.
	 */
	ArrayList paymentMethods;
	Spinner paymentSpinner;

	WhmcsSession apiClient;

	String clientName;
	/**
	 * Set by ClientPickHandler when a product is picked, and null until then.
	 */
	ClientInfo selectedProduct;

	String promoCode;
	String paymentMethodId;
	String billingCycle;
	String regPeriod;
	String domainType;
	String eppCode;
	String domain;
	String priceOverride;
	String productId;

	String nameserver1;
	String nameserver2;
	String nameserver3;
	String nameserver4;

	/**
	 * onClick refuses to submit while this is false.
	 */
	Boolean paymentSelected = false;
	/**
	 * Set to true by showDetails, and checked first in onClick.
	 */
	Boolean clientSelected = false;
	/**
	 * Boxed copies of the checkbox states, filled by readForm.
	 */
	Boolean genInvoiceChecked;
	Boolean confirmEmailChecked;
	Boolean sendInvoiceChecked;

	/**
	 * Set by showDetails.
	 */
	String selectedClientId;

	public static AddOrderFragment newInstance() {
		AddOrderFragment f = new AddOrderFragment();

		Bundle b = new Bundle();
		b.putString("title", AppController.getAppContext().getString(R.string.add_order));

		f.setArguments(b);
		return f;
	}

	/**
	 * Besides binding views, this creates the session and the empty payment list that
	 * loadPaymentMethods and readForm rely on.
	 */
	private void bindViews(View v) {
		nameserver1Input = (EditText) v.findViewById(R.id.etAddOrderNs1);
		nameserver2Input = (EditText) v.findViewById(R.id.etAddOrderNs2);
		nameserver3Input = (EditText) v.findViewById(R.id.etAddOrderNs3);
		nameserver4Input = (EditText) v.findViewById(R.id.etAddOrderNs4);
		nameserversLayout = (LinearLayout) v.findViewById(R.id.llNameservers);
		productView = (TextView) v.findViewById(R.id.tvAddOrderProduct);
		// Tapping the product label opens the service picker, whose choice lands in
		// selectedProduct.
		productView.setOnClickListener(new ClientPickClickListener2(this));
		genInvoiceCheckBox = (CheckBox) v.findViewById(R.id.cbAddOrderGenInvoice);
		confirmEmailCheckBox = (CheckBox) v.findViewById(R.id.cbAddOrderConfirmEmail);
		sendInvoiceCheckBox = (CheckBox) v.findViewById(R.id.cbAddOrderSendInvoice);
		regTypeGroup = (RadioGroup) v.findViewById(R.id.rgAddOrderRegtype);
		submitButton = (Button) v.findViewById(R.id.bSubmitOrder);
		apiClient = new WhmcsSession(activity);
		paymentSpinner = (Spinner) v.findViewById(R.id.spAddOrderPaymentMethod);
		// Holds ApiKeyPair entries whose positions must line up with the payment spinner, because
		// readForm looks up the module by the spinner's selected position.
		paymentMethods = new ArrayList();
		clientNameView = (TextView) v.findViewById(R.id.tvAddOrderClientName);
		promoCodeInput = (EditText) v.findViewById(R.id.etAddOrderPromCode);
		domainInput = (EditText) v.findViewById(R.id.etAddOrderDomain);
		priceOverrideInput = (EditText) v.findViewById(R.id.etAddOrderPriceOver);
		billingCycleSpinner = (Spinner) v.findViewById(R.id.spAddOrderBilCycle);
		eppCodeInput = (EditText) v.findViewById(R.id.etAddOrderEppcode);
		regPeriodSpinner = (Spinner) v.findViewById(R.id.spAddOrderRegPeriod);
		// Tapping the client name starts client selection through SupportEmailClickListener.
		clientNameView.setOnClickListener(new SupportEmailClickListener(this));
		
		submitButton.setOnClickListener(this);
		// Changes in the registration type are handled by AddOrderTypeListener, which is given
		// this fragment.
		regTypeGroup
				.setOnCheckedChangeListener(new AddOrderTypeListener(this));
	}

	/**
	 * Copies the current inputs into the String and Boolean fields. Text is trimmed, and each
	 * spinner value is the toString of its selected item.
	 */
	private void readForm() {
		promoCode = promoCodeInput.getText().toString().trim();
		domain = domainInput.getText().toString().trim();
		priceOverride = priceOverrideInput.getText().toString().trim();
		// productId is updated only after a product pick. Otherwise it keeps its previous
		// value, which is null at first.
		if (selectedProduct != null)
			productId = selectedProduct.id;

		// The spinner position indexes paymentMethods directly. For example, position 2 takes the
		// module of the third list entry.
		paymentMethodId = ((ApiKeyPair) paymentMethods.get(paymentSpinner
				.getSelectedItemPosition())).module;
		billingCycle = billingCycleSpinner.getSelectedItem().toString();
		regPeriod = regPeriodSpinner.getSelectedItem().toString();
		eppCode = eppCodeInput.getText().toString().trim();
		genInvoiceChecked = genInvoiceCheckBox.isChecked();
		confirmEmailChecked = confirmEmailCheckBox.isChecked();
		sendInvoiceChecked = sendInvoiceCheckBox.isChecked();
		nameserver1 = nameserver1Input.getText().toString().trim();
		nameserver2 = nameserver2Input.getText().toString().trim();
		nameserver3 = nameserver3Input.getText().toString().trim();
		nameserver4 = nameserver4Input.getText().toString().trim();

	}

	/**
	 * Runs on every onCreateView. Unlike submitOrder, it does no permission check before queueing.
	 */
	private void loadPaymentMethods() {
		ProgressDialogHelper.showProgress(activity);
		PaymentMethodsCallback callback = new PaymentMethodsCallback(this);

		ErrorListener er = ErrorListeners.createDismissingErrorListener(activity);
		PaymentMethodsRequest r = new PaymentMethodsRequest(this, Request.Method.POST,
				apiClient.getApiEndpoint(), null, callback, er);
		AppController.getInstance().addToRequestQueue(r);
	}

	/**
	 * The progress dialog is shown before the permission check, so the denied branch dismisses it.
	 */
	private void submitOrder() {

		ProgressDialogHelper.showProgress(activity);
		AddOrderCallback callback = new AddOrderCallback(this);

		ErrorListener er = ErrorListeners.createDismissingErrorListener(activity);
		AddOrderRequest r = new AddOrderRequest(this, Request.Method.POST,
				apiClient.getApiEndpoint(), null, callback, er);
		// The order is queued only if the "addorder" permission is held.
		if (PermissionHelper.hasPermission(activity, "addorder")) {
		AppController.getInstance().addToRequestQueue(r);}
		else {
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getResources()
					.getString(R.string.permission_denied)).show();
		}

	}

	/**
	 * Records the chosen client's id and name, sets clientSelected, which onClick checks, and
	 * shows the name on the label.
	 */
	@Override
	public void showDetails(String userid, String name, String email) {
		selectedClientId = userid;
		clientName = name;
		clientSelected = true;
		clientNameView.setText(name);
	}

	@Override
	public void onClick(View v) {
		// The client is checked before the payment method. With no client chosen, the user sees
		// the select-client toast even if no payment method is chosen either.
		if (clientSelected) {
			if (paymentSelected) {
				readForm();
				submitOrder();
			} else
				Toast.makeText(
						activity,
						activity.getResources().getString(
								R.string.please_select_payment_method),
						Toast.LENGTH_LONG).show();

		} else
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.please_select_client),
					Toast.LENGTH_LONG).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_add_new_order, container,
				false);
		bindViews(v);
		// Loading starts after bindViews, because the request needs apiClient and the payment list
		// that bindViews creates.
		loadPaymentMethods();
		return v;
	}

}
