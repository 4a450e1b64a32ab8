/*
 * Shows a form for creating a quote, or for editing the one held in the static editingQuote.
 * onCreateView creates the API session, binds the views and queues the currency request, plus the
 * quote request when editing. Save reads every field into string members, validates them by
 * customer type and posts through submitQuote. Delete either backs out or asks for confirmation
 * first. The request and listener helper classes are given this fragment, so its package-visible
 * fields are the state they share. populateQuote fills the form from a Quote, and showLineItem
 * adds or refreshes one line-item row.
 */
package com.beldedex.support;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.beldedex.model.CartItem;
import com.beldedex.model.InvoiceInfo;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.Quote;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ConfirmDialog;
import com.beldedex.util.DateUtils;
import com.beldedex.util.EmailValidator;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ClientSelectDialog;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Class to display Quote details page
 * 
 *
 */
public class NewQuoteFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Created in onCreateView; every request below reads its API URL, so it must exist before
	 * loadQuote or loadCurrencies runs.
	 */
	WhmcsSession quoteApi;
	/**
	 * Built with the fragment itself and handed to each GetQuoteRequest in loadQuote, so the reply
	 * handler can reach this form.
	 */
	com.android.volley.Response.Listener quoteCallback = new QuoteResponseListener(this);

	// Form Components
	Button addLineItemButton;
	Button saveButton;
	Button deleteButton;
	EditText subjectField;
	TextView dateCreatedView;
	TextView validUntilView;
	EditText firstNameField;
	EditText lastNameField;
	EditText emailField;
	EditText addressField;
	EditText cityField;
	EditText stateField;
	EditText postcodeField;
	EditText countryField;
	EditText phoneField;
	EditText companyField;
	EditText proposalField;
	EditText customerTextField;
	EditText adminTextField;
	Spinner stageSpinner;
	Spinner currencySpinner;
	TextView clientNameView;
	LinearLayout newCustomerLayout;
	LinearLayout clientInfoLayout;
	LinearLayout lineItemsLayout;
	RadioGroup newExistingGroup;
	
	/**
	 * Shared by create and update: submitQuote passes it to every SaveQuoteRequest, whatever the
	 * update flag.
	 */
	com.android.volley.Response.Listener saveCallback = new AddQuoteResponseListener(this);
	ArrayList<InvoiceInfo> currencies;

	SimpleDateFormat dateFormat;

	/**
	 * Set in onCreateView when editingQuote exists. It becomes submitQuote's update flag and stops
	 * new line-item rows from getting an edit listener.
	 */
	boolean isEditing = false;
	/**
	 * Boxed flag passed as submitQuote's newClient argument; populateQuote sets it for a quote
	 * with an empty userId.
	 */
	Boolean newCustomerSelected = false;
	Boolean customerLocked = false;
	/**
	 * populateQuote selects a currency in the spinner only while this is true.
	 */
	Boolean currenciesLoaded = false;
	Boolean quoteLoaded = false;
	/**
	 * Static, so all instances share it and it outlives any one fragment. newInstance clears it,
	 * so a quote to edit must be set after newInstance and before onCreateView runs.
	 */
	static Quote editingQuote;

	// Data fields
	String currencyCode;
	String errorMessage;
	String dateCreated, validUntil;
	String subject, firstName, lastName, clientEmail, clientAddress, clientCity,
			clientState, clientPostcode, clientCountry, clientPhone,
			clientCompany;
	String proposalText, customerText, adminText, stageName;
	String clientName;
	/**
	 * Parsed from the id string in showDetails; a non-numeric id throws NumberFormatException
	 * there.
	 */
	int clientId;
	ArrayList<CartItem> lineItems;

	ClientSelectDialog clientPicker;

	public static NewQuoteFragment newInstance() {

		NewQuoteFragment fragment = new NewQuoteFragment();

		Bundle args = new Bundle();
		args.putString("title",
				AppController.getAppContext().getString(R.string.add_quote));
		// Clears any quote left over from an earlier edit, so a form made by this factory opens in
		// create mode unless editingQuote is set again.
		editingQuote = null;
		fragment.setArguments(args);
		return fragment;

	}

	// Bind UI components like buttons and fields
	private void bindViews(View v) {

		// Reset on every bind, so a recreated view starts with an empty currency list.
		currencies = new ArrayList();
		// Locale.US keeps the month names and digits the same whatever the device locale.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		addLineItemButton = (Button) v.findViewById(R.id.bAddLineItem);
		saveButton = (Button) v.findViewById(R.id.bQuoteSave);
		deleteButton = (Button) v.findViewById(R.id.bQuoteDelete);

		// With no quote to edit there is nothing to delete, so the button becomes Cancel. onClick
		// tells the two cases apart by this text.
		if (editingQuote == null)
			deleteButton.setText("Cancel");

		subjectField = (EditText) v.findViewById(R.id.etQuoteSubject);
		dateCreatedView = (TextView) v.findViewById(R.id.tvQuoteDateCreated);
		validUntilView = (TextView) v.findViewById(R.id.tvQuoteValidUntil);

		firstNameField = (EditText) v.findViewById(R.id.etQuotefirstname);
		lastNameField = (EditText) v.findViewById(R.id.etQuotelastname);
		emailField = (EditText) v.findViewById(R.id.etQuoteEmail);
		addressField = (EditText) v.findViewById(R.id.etQuoteAddress);
		cityField = (EditText) v.findViewById(R.id.etQuoteCity);
		stateField = (EditText) v.findViewById(R.id.etQuoteState);
		postcodeField = (EditText) v.findViewById(R.id.etQuotePostcode);
		countryField = (EditText) v.findViewById(R.id.etQuoteCountry);
		// Limits country to a two-letter upper-case code: typing gb shows GB, and a third
		// character is rejected.
		countryField.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(2) });
		phoneField = (EditText) v.findViewById(R.id.etQuotePhonenumber);
		companyField = (EditText) v.findViewById(R.id.etQuoteCompanyName);
		proposalField = (EditText) v.findViewById(R.id.etQuoteProposalText);
		customerTextField = (EditText) v.findViewById(R.id.etQuoteCustomerText);
		adminTextField = (EditText) v.findViewById(R.id.etQuoteAdminText);

		stageSpinner = (Spinner) v.findViewById(R.id.spQuoteStage);
		currencySpinner = (Spinner) v.findViewById(R.id.spQuoteCurrency);
		newCustomerLayout = (LinearLayout) v.findViewById(R.id.llNewCustomer);
		clientInfoLayout = (LinearLayout) v.findViewById(R.id.llClientInfo);
		lineItemsLayout = (LinearLayout) v.findViewById(R.id.llLineItems);
		clientNameView = (TextView) v.findViewById(R.id.tvCName);
		newExistingGroup = (RadioGroup) v
				.findViewById(R.id.rgQuoteNewExsiting);

		addLineItemButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		dateCreatedView.setOnClickListener(new QuoteDateClickListener(this));
		validUntilView.setOnClickListener(new ValidUntilClickListener(this));
		clientInfoLayout.setOnClickListener(this);

		newExistingGroup.setOnCheckedChangeListener(new CustomerTypeListener(
				this));
	}

	// Save/Update Quote
	private void submitQuote(Boolean update, Boolean newClient) {

		ProgressDialogHelper.showProgress(activity);

		// The request is built before the permission check. Without createquote it is never
		// queued, and the progress dialog opened above is closed again.
		SaveQuoteRequest saveQuoteRequest = new SaveQuoteRequest(this, Request.Method.POST,
				quoteApi.getApiEndpoint(), null, saveCallback,
				ErrorListeners.createDismissingErrorListener(activity),update,newClient);

		Boolean hasPermission = PermissionHelper.hasPermission(activity,
				"createquote");

		if (hasPermission) {
			AppController.getInstance().addToRequestQueue(saveQuoteRequest);
		} else {
			ProgressDialogHelper.dismissProgress();
			ErrorDialog errorDialog = new ErrorDialog(
					activity,
					activity.getString(R.string.permission_denied));
			errorDialog.show();
		}

	}

	// Display line item form
	final void showLineItemDialog(final CartItem item) {
		AlertDialog.Builder lineItemSaveDialog = new AlertDialog.Builder(
				activity);
		lineItemSaveDialog
				.setTitle(activity.getString(R.string.quote_item));

		View lineItemForm = View.inflate(activity, R.layout.quote_lineitem,
				null);

		lineItemSaveDialog.setView(lineItemForm);

		final EditText itemDescription = (EditText) lineItemForm
				.findViewById(R.id.etDialogQuoteDescription);

		final EditText itemQty = (EditText) lineItemForm
				.findViewById(R.id.etDialogQuoteQty);
		final EditText itemPrice = (EditText) lineItemForm
				.findViewById(R.id.etDialogQuoteUnitPrice);
		final EditText itemDiscount = (EditText) lineItemForm
				.findViewById(R.id.etDialogQuoteDiscount);
		final CheckBox itemTaxable = (CheckBox) lineItemForm
				.findViewById(R.id.cbDialogQuoteTaxed);

		// With an existing item the fields are filled in for editing; with null they stay empty.
		// The taxable flag is stored as text, so only true, in any letter case, checks the box.
		if (item != null) {
			itemDescription.setText(item.itemDescription);
			itemQty.setText(item.itemQuantity);
			itemPrice.setText(item.itemUnitPrice);
			itemDiscount.setText(item.itemDiscount);
			itemTaxable.setChecked(Boolean.parseBoolean(item.itemTaxable));
		}

		// The listener gets the field views themselves, not their text, along with the item being
		// edited (null for a new one).
		lineItemSaveDialog.setPositiveButton(
				activity.getString(R.string.add_now),
				new LineItemSaveListener(this, itemDescription, itemQty,
						itemDiscount, itemPrice, itemTaxable, item));

		lineItemSaveDialog.setNegativeButton(
				activity.getString(R.string.cancel), new CancelDialogListener(this));
		lineItemSaveDialog.show();
	}

	// Read input values and convert if necessary
	private void readInputs() {

		subject = subjectField.getText().toString().trim();

		dateCreated = dateCreatedView.getText().toString();
		// The view shows a day, an abbreviated month name and a year. Here these become a numeric
		// day/month/year for the request.
		dateCreated = DateUtils.reformatDate(dateCreated, "dd MMM yyyy",
				"dd/MM/yyyy");

		validUntil = validUntilView.getText().toString();
		validUntil = DateUtils.reformatDate(validUntil, "dd MMM yyyy",
				"dd/MM/yyyy");
		firstName = firstNameField.getText().toString().trim();
		lastName = lastNameField.getText().toString().trim();
		clientEmail = emailField.getText().toString().trim();
		clientAddress = addressField.getText().toString().trim();
		clientCity = cityField.getText().toString().trim();
		clientState = stateField.getText().toString().trim();
		clientPostcode = postcodeField.getText().toString().trim();
		clientCountry = countryField.getText().toString().trim();
		clientPhone = phoneField.getText().toString().trim();
		clientCompany = companyField.getText().toString().trim();

		proposalText = proposalField.getText().toString().trim();
		customerText = customerTextField.getText().toString().trim();
		adminText = adminTextField.getText().toString().trim();

		stageName = stageSpinner.getSelectedItem().toString();

		if (!currencies.isEmpty()) {

			// Assumes spinner positions follow the currencies list order. An empty list leaves
			// currencyCode as it was, and onClick then sends no new customer's quote.
			currencyCode = ((InvoiceInfo) currencies.get(currencySpinner
					.getSelectedItemPosition())).id;
		} else {

			ErrorDialog errorDialog = new ErrorDialog(
					activity, activity.getString(
							R.string.please_select_currency));
			errorDialog.show();
		}
	}

	private void loadQuote() {
		// A failed request closes this progress dialog through the dismissing error listener.
		// GetQuoteRequest is given this fragment along with quoteCallback.
		ProgressDialogHelper.showProgress(activity);

		GetQuoteRequest quoteRequest = new GetQuoteRequest(this, Request.Method.POST,
				quoteApi.getApiEndpoint(), null, quoteCallback,
				ErrorListeners.createDismissingErrorListener(activity));

		AppController.getInstance().addToRequestQueue(quoteRequest);
	}

	private void loadCurrencies() {
		com.android.volley.Response.Listener currencyCallback = new CurrencyResponseListener(
				this);

		// Uses the plain error listener rather than the dismissing one, since loadCurrencies opens
		// no progress dialog itself.
		GetCurrenciesRequest req = new GetCurrenciesRequest(this, Request.Method.POST,
				quoteApi.getApiEndpoint(), null, currencyCallback,
				ErrorListeners.createErrorListener(activity));

		AppController.getInstance().addToRequestQueue(req);
	}

	// Show Line Item after entering form data
	protected void showLineItem(CartItem item) {

		lineItemsLayout.setVisibility(View.VISIBLE);
		View currentItemLayout = null;

		// itemIndex counts from 1, and 0 means the item has no row yet. Such an item gets a new
		// row appended, and its index becomes the new child count. For example, the third row gets
		// itemIndex 3 and is found again later at child position 2.
		if (item.itemIndex > 0) {
			currentItemLayout = lineItemsLayout
					.getChildAt(item.itemIndex - 1);
		} else {

			currentItemLayout = View
					.inflate(activity, R.layout.view_lineitem, null);
			// The item is stored as the row's tag, so code that holds the row can get the item
			// back with getTag.
			currentItemLayout.setTag(item);

			LinearLayout viewlayout = (LinearLayout) currentItemLayout
					.findViewById(R.id.llItemsQuote);

			// In edit mode, new rows get no click listener, so they cannot be reopened in the
			// line-item dialog.
			if (!isEditing) {

				viewlayout
						.setOnClickListener(new EditLineItemListener(this));
			}

			lineItemsLayout.addView(currentItemLayout);
			item.itemIndex = lineItemsLayout.getChildCount();
		}

		TextView itemDescriptionView = (TextView) currentItemLayout
				.findViewById(R.id.tvLineItemDescription);

		TextView itemPriceView = (TextView) currentItemLayout
				.findViewById(R.id.tvLineItemUnitPrice);

		itemDescriptionView.setText(item.itemDescription);
		itemPriceView.setText(item.itemUnitPrice);

	}

	// Fill the form from an existing quote
	protected void populateQuote(Quote existingQuote) {

		// An empty userId marks a quote made for a new customer.
		if (TextUtils.isEmpty(existingQuote.userId)) {

			newCustomerSelected = true;
			newExistingGroup.check(R.id.rbQuoteNewCustomer);
		}

		currencyCode = existingQuote.currency;

		subjectField.setText(existingQuote.subject);
		firstNameField.setText(existingQuote.firstName);
		lastNameField.setText(existingQuote.lastName);
		emailField.setText(existingQuote.email);
		addressField.setText(existingQuote.address1);
		cityField.setText(existingQuote.city);
		stateField.setText(existingQuote.state);
		postcodeField.setText(existingQuote.postcode);
		countryField.setText(existingQuote.country);
		phoneField.setText(existingQuote.phoneNumber);
		companyField.setText(existingQuote.companyName);

		proposalField.setText(existingQuote.proposal);
		customerTextField.setText(existingQuote.customerNotes);
		adminTextField.setText(existingQuote.adminNotes);

		String[] stages = getResources().getStringArray(R.array.quotestage);

		// Maps the stage text to a spinner position by its place in the quotestage array, so that
		// array must list stages in the spinner's order.
		int stageIndex = Arrays.asList(stages).indexOf(existingQuote.stage);

		stageSpinner.setSelection(stageIndex);

		dateCreatedView.setText(DateUtils.reformatDate(existingQuote.dateCreated,
				"yyyy-MM-dd", "dd MMM yyyy"));

		validUntilView.setText(DateUtils.reformatDate(existingQuote.validUntil,
				"yyyy-MM-dd", "dd MMM yyyy"));

		// Looks for the first currency whose id matches currencyCode, ignoring case, so usd
		// matches USD; the loop stops at the first match.
		if (currenciesLoaded) {

			int currencyIndex = -1;

			for (int i = 0; i < currencies.size(); i++) {

				if (((InvoiceInfo) currencies.get(i)).id
						.equalsIgnoreCase(currencyCode)) {
					currencyIndex = i;
					break;
				}
			}
			currencySpinner.setSelection(currencyIndex);
		}
		
	}

	@Override
	public void setTitle(String title) {

		// Overridden so the given text shows as the chosen client's name instead of a screen
		// title; clientId is left unchanged.
		clientName = title;
		clientInfoLayout.setVisibility(View.VISIBLE);
		clientNameView.setText(clientName);
	}

	@Override
	public void showDetails(String clientId, String clientName,
			String email) {

		this.clientName = clientName;
		this.clientId = Integer.parseInt(clientId);
		clientInfoLayout.setVisibility(View.VISIBLE);
		clientNameView.setText(this.clientName);

	}

	/**
	 * Shows a confirmation dialog whose ConfirmCallback holds this fragment; deleteQuote is the
	 * method that sends the delete.
	 */
	public void confirmDelete() {
		
		ConfirmDialog.showConfirmDialog(activity, new ConfirmCallback(this));
	}

	/**
	 * Follows the same order as submitQuote: show progress, build the request, then queue it only
	 * with the deletequote permission.
	 */
	public void deleteQuote() {
		
		ProgressDialogHelper.showProgress(activity);

		DeleteQuoteRequest deleteRequest = new DeleteQuoteRequest(this, Request.Method.POST,
				quoteApi.getApiEndpoint(), null,
				new DeleteQuoteResponseListener(this),
				ErrorListeners.createDismissingErrorListener(activity));

		Boolean hasPermission = PermissionHelper.hasPermission(activity,
				"deletequote");

		if (hasPermission) {
			AppController.getInstance().addToRequestQueue(deleteRequest);
		} else {
			ProgressDialogHelper.dismissProgress();
			ErrorDialog errorDialog = new ErrorDialog(
					activity,
					activity.getString(R.string.permission_denied));
			errorDialog.show();
		}
	}

	@Override
	public void onClick(View v) {

		// A single handler for the add-line-item, save and delete/cancel buttons and the client
		// info row; bindViews registers it on each.
		switch (v.getId()) {

		case R.id.bAddLineItem:
			showLineItemDialog(null);
			break;
		case R.id.bQuoteSave:
			readInputs();

			// A new customer needs first name, last name, a valid email and a loaded currency; other
			// fields are not checked here. isEditing is the first submitQuote argument.
			if (newExistingGroup.getCheckedRadioButtonId() == R.id.rbQuoteNewCustomer) {

				if (!TextUtils.isEmpty(firstName)
						&& !TextUtils.isEmpty(lastName)) {

					if (EmailValidator.isValidEmail(clientEmail)) {

						if (!currencies.isEmpty())
							submitQuote(isEditing, newCustomerSelected);
					} else {
						emailField.setError(activity
								.getString(R.string.enter_valid_email));
						Toast toast = Toast
								.makeText(
										activity,
										activity.getString(R.string.email_invalid),
										Toast.LENGTH_LONG);
						toast.show();
					}
				} else {
					Toast toast = Toast
							.makeText(
									activity,
									activity.getString(R.string.please_fill_all_values),
									Toast.LENGTH_LONG);
					toast.show();
				}
			} else {

				// Existing-client path: this needs the valid-until date, subject, proposal and
				// both notes. Client details and currency are not checked here.
				if (!TextUtils.isEmpty(validUntil)
						&& !TextUtils.isEmpty(subject)
						&& !TextUtils.isEmpty(proposalText)
						&& !TextUtils.isEmpty(customerText)
						&& !TextUtils.isEmpty(adminText)) {

					submitQuote(isEditing, newCustomerSelected);

				} else {
					Toast toast = Toast
							.makeText(
									activity,
									activity.getString(R.string.please_fill_values),
									Toast.LENGTH_LONG);
					toast.show();
				}
			}

			break;
		case R.id.bQuoteDelete:

			// Takes the back path when the button text contains the localised cancel string, the
			// case bindViews sets up for a new quote. Any other text leads to the delete
			// confirmation.
			if(deleteButton.getText().toString().contains(activity.getString(R.string.cancel)))
				activity.onBackPressed();
			else
				confirmDelete();
			break;
		case R.id.llClientInfo:

			// A new picker is built on each tap, with this fragment as its owner.
			clientPicker = new ClientSelectDialog(this);
			clientPicker.show();

			break;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_new_quote,
				container, false);

		quoteApi = new WhmcsSession( activity);

		lineItems = new ArrayList();

		bindViews(rootView);

		// Both requests are queued together, so their replies may arrive in either order. In edit
		// mode, line items cannot be added.
		if (editingQuote != null) {

			isEditing = true;

			loadQuote();
			loadCurrencies();
			addLineItemButton.setVisibility(View.GONE);

		} else {
			loadCurrencies();
		}

		return rootView;
	}
}
