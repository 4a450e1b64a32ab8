/*
 * Create and edit screen for a quote. When the arguments carry a quote, onCreateView loads that
 * quote and the currency list, hides the add-item button and locks line-item rows against editing.
 * With no quote it only loads currencies. Save copies the views into string fields, validates them
 * by the selected client type and queues SaveQuoteRequest2 only with the updatequote permission.
 * Delete asks for confirmation and needs deletequote. The request, response and listener classes
 * are each built with this fragment, so its package-visible fields are the state they share.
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
 * Create and edit screen for a quote; whether it edits depends on the quote in the fragment
 * arguments.
 */
public class QuoteFragment extends BaseFragment implements View.OnClickListener {

    EditText subjectField, firstNameField, lastNameField, emailField,
            addressField, cityField, stateField, postcodeField, countryField,
            phoneField, companyField, proposalField, customerTextField,
            adminTextField;
    TextView clientNameView, dateCreatedView, validUntilView;
    SimpleDateFormat dateFormat;
    WhmcsSession apiBuilder;
    /**
     * Plain copies of the form, filled by readFormFields just before validation and saving;
     * currencyCode is also set by fillFields from a loaded quote.
     */
    String stage, subject, firstName, lastName, email, address, city, state, postcode, country,
            phone, companyName, proposalText, customerText,
            adminText, clientName, dateCreated, validUntil,
            currencyCode, errorMessage;
    Spinner stageSpinner, currencySpinner;
    /**
     * Set by showDetails from the chosen client's entity id; it stays 0 until a client is picked.
     */
    int clientId;
    /**
     * currencies holds InvoiceInfo entries whose id is the currency code; bindViews replaces it
     * with an empty list.
     */
    ArrayList currencies, tempList;
    /**
     * True for an existing quote; rows added while it is true get no edit click listener.
     */
    boolean lineItemsLocked = false;
    LinearLayout newCustomerLayout, clientInfoLayout, lineItemsLayout;
    Button saveButton, deleteButton, addLineItemButton;
    RadioGroup clientTypeGroup;
    /**
     * currenciesLoaded gates the currency selection in fillFields.
     */
    Boolean isNewCustomer = false, isReady = false,
            currenciesLoaded = false, quoteLoaded = false;
    ClientSelectDialog clientPicker;
    /**
     * newInstance puts quote and editMode into the arguments Bundle, and onCreateView reads them
     * back, then reads quote to pick edit or create.
     */
    Quote quote;
    Boolean editMode = false;

    /**
     * editMode is stored as true whatever quote is passed, null included. The title is read from
     * the application context because the new fragment is not attached yet.
     */
    public static QuoteFragment newInstance(Quote quote) {
        QuoteFragment instance = new QuoteFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("editMode", true);
        bundle.putSerializable("quote", quote);
        bundle.putString("title", AppController.getAppContext().getString(R.string.quote_details));
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Must run after quote is read from the arguments, because a null quote relabels the delete
     * button as cancel, and onClick later relies on that label.
     */
    private void bindViews(View v) {
        currencies = new ArrayList();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        addLineItemButton = (Button) v.findViewById(R.id.bAddLineItem);
        saveButton = (Button) v.findViewById(R.id.bQuoteSave);
        deleteButton = (Button) v.findViewById(R.id.bQuoteDelete);
        if (quote == null) {
            deleteButton.setText(activity.getString(R.string.cancel));
        }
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
        // Input is forced to at most two upper-case letters; typing "us" shows "US", and a third
        // letter is dropped.
        countryField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});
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
        clientTypeGroup = (RadioGroup) v.findViewById(R.id.rgQuoteNewExsiting);
        addLineItemButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Both date views open pickers through separate listener classes that are given this
        // fragment.
        dateCreatedView.setOnClickListener(new StartDateClickListener(this));
        validUntilView.setOnClickListener(new ExpiryDateClickListener(this));
        clientInfoLayout.setOnClickListener(this);
        // The checked radio button decides, at save time, which validation branch onClick runs.
        clientTypeGroup.setOnCheckedChangeListener(new CustomerTypeChangeListener(this));
    }

    protected void fillFields(Quote quote) {
        // A quote with no userId is shown as a new customer.
        if (TextUtils.isEmpty(quote.userId)) {
            isNewCustomer = true;
            clientTypeGroup.check(R.id.rbQuoteNewCustomer);
        }

        // Kept so the currency can be matched against the currency list, now or when it arrives.
        currencyCode = quote.currency;
        subjectField.setText(quote.subject);
        firstNameField.setText(quote.firstName);
        lastNameField.setText(quote.lastName);
        emailField.setText(quote.email);
        addressField.setText(quote.address1);
        cityField.setText(quote.city);
        stateField.setText(quote.state);
        postcodeField.setText(quote.postcode);
        countryField.setText(quote.country);
        phoneField.setText(quote.phoneNumber);
        companyField.setText(quote.companyName);
        proposalField.setText(quote.proposal);
        customerTextField.setText(quote.customerNotes);
        adminTextField.setText(quote.adminNotes);
        // Selects the quotestage entry whose text equals quote.stage; a stage missing from the
        // array makes indexOf return -1.
        stageSpinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.quotestage)).indexOf(quote.stage));
        // Stored yyyy-MM-dd dates are shown as dd MMM yyyy, the form readFormFields parses back.
        dateCreatedView.setText(DateUtils.reformatDate(quote.dateCreated, "yyyy-MM-dd", "dd MMM yyyy"));
        validUntilView.setText(DateUtils.reformatDate(quote.validUntil, "yyyy-MM-dd", "dd MMM yyyy"));

        // The currency is selected only once currencies are loaded, matched case-insensitively on
        // the currency id.
        if (currenciesLoaded) {
            // -1 remains when no currency id matches, including when currencyCode is null, since
            // equalsIgnoreCase(null) is false.
            int selectedIndex = -1;
            for (int x = 0; x < currencies.size(); x++) {
                InvoiceInfo currency = (InvoiceInfo) currencies.get(x);
                if (currency.id.equalsIgnoreCase(currencyCode)) {
                    selectedIndex = x;
                    break;
                }
            }
            currencySpinner.setSelection(selectedIndex);
        }
    }

    /**
     * The progress dialog is shown before the permission check, so the denied branch must dismiss
     * it itself. The request is built either way but queued only with updatequote.
     * saveResponseListener is declared further down, but as a field initialiser it is already set
     * when the fragment is constructed.
     */
    private void saveQuote(Boolean editmode, Boolean isNewCustomer) {
        ProgressDialogHelper.showProgress(activity);
        SaveQuoteRequest2 request = new SaveQuoteRequest2(this, Request.Method.POST,
                apiBuilder.getApiEndpoint(), null,
                saveResponseListener, ErrorListeners
                .createDismissingErrorListener(activity), editmode, isNewCustomer);
        if (PermissionHelper.hasPermission(activity, "updatequote")) {

            AppController.getInstance().addToRequestQueue(request);
        } else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity
                    .getString(R.string.permission_denied)).show();
        }

    }

    /**
     * A null oldItem gives an empty dialog for a new item. Otherwise the fields are prefilled and
     * oldItem is handed to ItemDialogSaveListener.
     */
    void showLineItemDialog(CartItem oldItem) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.quote_item));
        View layout = View.inflate(activity, R.layout.quote_lineitem, null);
        dialogBuilder.setView(layout);
        EditText descriptionField = (EditText) layout.findViewById(
                R.id.etDialogQuoteDescription);
        EditText quantityField = (EditText) layout.findViewById(
                R.id.etDialogQuoteQty);
        EditText unitPriceField = (EditText) layout.findViewById(
                R.id.etDialogQuoteUnitPrice);
        EditText discountField = (EditText) layout.findViewById(
                R.id.etDialogQuoteDiscount);
        CheckBox isTaxedCheckbox = (CheckBox) layout.findViewById(
                R.id.cbDialogQuoteTaxed);

        if (oldItem != null) {
            descriptionField
                    .setText(oldItem.itemDescription);
            quantityField
                    .setText(oldItem.itemQuantity);
            unitPriceField
                    .setText(oldItem.itemUnitPrice);
            discountField
                    .setText(oldItem.itemDiscount);
            // Ticked only when itemTaxable equals "true" ignoring case; any other text, such as
            // "1", leaves it unticked.
            isTaxedCheckbox
                    .setChecked(Boolean.parseBoolean(oldItem.itemTaxable));
        }

        // ItemDialogSaveListener takes the fields as description, quantity, discount, then unit
        // price, which is not the order they were looked up above.
        dialogBuilder.setPositiveButton(activity.getString(R.string.add_now),
                new ItemDialogSaveListener(this, descriptionField, quantityField, discountField, unitPriceField,
                        isTaxedCheckbox, oldItem));
        dialogBuilder.setNegativeButton(activity.getString(R.string.cancel),
                new DialogCancelListener(this));
        dialogBuilder.show();
    }

    /**
     * Dates go from the dd MMM yyyy display text to dd/MM/yyyy for sending. stage is the selected
     * spinner text, not its position.
     */
    private void readFormFields() {
        subject = subjectField.getText().toString().trim();
        // convert from long format date to short format date.
        dateCreated = DateUtils.reformatDate(dateCreatedView
                        .getText().toString(), "dd MMM yyyy",
                "dd/MM/yyyy");
        validUntil = validUntilView.getText().toString();
        validUntil = DateUtils
                .reformatDate(validUntil, "dd MMM yyyy", "dd/MM/yyyy");
        firstName = firstNameField.getText().toString().trim();
        lastName = lastNameField.getText().toString().trim();
        email = emailField.getText().toString().trim();
        address = addressField.getText().toString().trim();
        city = cityField.getText().toString().trim();
        state = stateField.getText().toString().trim();
        postcode = postcodeField.getText().toString().trim();
        country = countryField.getText().toString().trim();
        phone = phoneField.getText().toString().trim();
        companyName = companyField.getText().toString().trim();
        proposalText = proposalField.getText().toString().trim();
        customerText = customerTextField.getText().toString().trim();
        adminText = adminTextField.getText().toString().trim();
        stage = stageSpinner.getSelectedItem().toString();

        // With no currencies loaded, currencyCode keeps its earlier value and an error dialog
        // shows; onClick still validates, but sends no new customer's quote.
        if (!currencies.isEmpty()) {
            // The spinner position indexes currencies directly, so the spinner must list the
            // currencies in this list's order.
            int currencyPosition = currencySpinner.getSelectedItemPosition();
            InvoiceInfo selCurrency = (InvoiceInfo) currencies.get(currencyPosition);
            this.currencyCode = selCurrency.id;
        } else
            new ErrorDialog(activity, activity.getString(R.string.please_select_currency)).show();
    }

    /**
     * Built when the fragment is constructed, so it already exists when onCreateView calls
     * loadQuote.
     */
    com.android.volley.Response.Listener quoteListener = new QuoteResponseHandler(this);

    /**
     * The dismissing error listener closes the progress dialog on a failed request.
     */
    private void loadQuote() {
        ProgressDialogHelper.showProgress(activity);
        GetQuoteRequest2 req = new GetQuoteRequest2(this, Request.Method.POST,
                apiBuilder.getApiEndpoint(), null,
                quoteListener, ErrorListeners
                .createDismissingErrorListener(activity));
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Replaces this fragment's back stack entry with a fresh one for the same quote; newInstance
     * sets editMode to true again.
     */
    final void refresh() {
        QuoteFragment fragment = QuoteFragment.newInstance(quote);
        // The current entry is popped first, so the new instance replaces it instead of stacking
        // on top of it.
        getFragmentManager().popBackStackImmediate();
        navigationCallbacks.showFragment(fragment, false);
    }

    /**
     * Unlike loadQuote, it shows no progress dialog and uses the non-dismissing error listener.
     */
    private void loadCurrencies() {
        CurrenciesResponseHandler currenciesListener = new CurrenciesResponseHandler(this);
        GetCurrenciesRequest2 request = new GetCurrenciesRequest2(this,
                Request.Method.POST, apiBuilder.getApiEndpoint(), null,
                currenciesListener, ErrorListeners.createErrorListener(activity));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the client row and the add-item, save and delete buttons, dispatched
        // on view id.
        switch (view.getId()) {
            case R.id.llClientInfo:
                clientPicker = new ClientSelectDialog(this);
                clientPicker.show();
                break;
            case R.id.bAddLineItem:
                showLineItemDialog(null);
                break;
            case R.id.bQuoteSave:
                // Runs before any check, so the select-currency dialog may already be showing when
                // validation starts.
                readFormFields();
                // Existing-client branch: validUntil, subject, proposal, customer text and admin
                // text must all be non-empty. For example, a blank admin note blocks saving with
                // the fill-values toast.
                if (clientTypeGroup.getCheckedRadioButtonId() != R.id.rbQuoteNewCustomer) {
                    if (!TextUtils.isEmpty(validUntil)
                            && !TextUtils.isEmpty(subject)
                            && !TextUtils.isEmpty(proposalText)
                                    && !TextUtils.isEmpty(customerText)
                                    && !TextUtils.isEmpty(adminText)) {
                        saveQuote(editMode, isNewCustomer);
                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.please_fill_values), Toast.LENGTH_LONG).show();
                    }
                }
                // If a new customer is required
                else {
                    // New-customer branch checks only first and last name and the email format;
                    // subject and the note fields may be empty here.
                    if (!TextUtils.isEmpty(firstName)
                            && !TextUtils.isEmpty(lastName)) {
                        if (EmailValidator.isValidEmail(email)) {
                            if (!currencies.isEmpty())
                                saveQuote(editMode, isNewCustomer);
                        } else {
                            emailField.setError(activity.getString(R.string.enter_valid_email));
                            Toast.makeText(activity, activity.getString(R.string.email_invalid),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.please_fill_values), Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;
            case R.id.bQuoteDelete:
                // The label decides the action. For a new quote bindViews set it to cancel, so
                // pressing it goes back instead of deleting. Any label containing the cancel text
                // counts.
                if (deleteButton.getText().toString().contains(activity.getString(R.string.cancel))) {
                    activity.onBackPressed();
                } else {
                    confirmDelete();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_quote, container, false);
        // getArguments must be non-null, as newInstance ensures. quote is read before bindViews
        // because bindViews checks it.
        quote = (Quote) getArguments().getSerializable("quote");
        editMode = getArguments().getBoolean("editMode");
        apiBuilder = new WhmcsSession(activity);
        tempList = new ArrayList();
        bindViews(view);

        // The quote and currency requests are queued separately and may complete in either order.
        // fillFields selects a currency only when currenciesLoaded is true.
        if (quote != null) {
            lineItemsLocked = true;
            loadQuote();
            loadCurrencies();
            addLineItemButton.setVisibility(View.GONE);
        } else {
            loadCurrencies();
        }

        return view;
    }

    /**
     * Built at construction like quoteListener; saveQuote passes it for both create and edit.
     */
    com.android.volley.Response.Listener saveResponseListener = new AddQuoteResponseHandler(this);

    public void confirmDelete() {
        // Only shows the confirmation dialog; the delete request itself is built and sent by
        // deleteQuote.
        ConfirmDialog.showConfirmDialog(activity, new ResultListener(this));
    }

    public void deleteQuote() {
        // Same order as saveQuote: progress is shown first, and the request is queued only with
        // deletequote; the denied path dismisses the progress dialog.
        ProgressDialogHelper.showProgress(activity);
        DeleteQuoteRequest2 request = new DeleteQuoteRequest2(this, Request.Method.POST,
                apiBuilder.getApiEndpoint(), null, new DeleteQuoteResponseHandler(this),
                ErrorListeners.createDismissingErrorListener(activity));
        if (PermissionHelper.hasPermission(activity, "deletequote")) {
            AppController.getInstance().addToRequestQueue(request);
        } else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
        }
    }

    /**
     * Creates a row for an item the first time and refreshes that same row later. For example, the
     * third row appended gets itemIndex 3, and later updates fetch getChildAt(2). Stored indexes
     * stay correct only while rows are appended and never removed or reordered.
     */
    protected void addLineItemView(CartItem item) {

        lineItemsLayout.setVisibility(View.VISIBLE);

        TextView description, unitPrice;
        View innerView;
        LinearLayout itemHolder;

        // itemIndex is the 1-based position of the item's row, 0 while it has none
        if (item.itemIndex > 0)
            innerView = lineItemsLayout.getChildAt(item.itemIndex - 1);
        else {
            innerView = View.inflate(activity, R.layout.view_lineitem, null);
            // The row carries its CartItem as its tag, so the item can be recovered from the
            // clicked view.
            innerView.setTag(item);
            itemHolder = (LinearLayout) innerView.findViewById(R.id.llItemsQuote);
            // Locked rows, those of an existing quote, get no click listener and cannot be opened
            // for editing.
            if (!lineItemsLocked)
                itemHolder.setOnClickListener(new EditItemClickListener(this));
            lineItemsLayout.addView(innerView);
            // After addView the child count equals this row's position, counting from 1.
            item.itemIndex = lineItemsLayout.getChildCount();
        }

        description = (TextView) innerView.findViewById(
                R.id.tvLineItemDescription);
        unitPrice = (TextView) innerView.findViewById(
                R.id.tvLineItemUnitPrice);
        description.setText(item.itemDescription);
        unitPrice.setText(item.itemUnitPrice);
    }

    @Override
    public void setTitle(String name) {
        // Updates only the shown name; clientId keeps its previous value.
        clientName = name;
        clientInfoLayout.setVisibility(View.VISIBLE);
        clientNameView.setText(name);
    }

    @Override
    public void showDetails(String entityId, String name, String email) {
        clientName = name;
        // entityId must be a decimal integer string, or parseInt throws NumberFormatException.
        clientId = Integer.parseInt(entityId);
        clientInfoLayout.setVisibility(View.VISIBLE);
        clientNameView.setText(clientName);
    }
}
