/*
 * Shows one client service for viewing and editing, and runs module actions on it. onCreateView
 * reads serviceId and clientId from the arguments, creates the session, binds the views and calls
 * loadClientProduct, whose listener fills clientProduct and then calls populateFields. Saving runs
 * readInputs and then updateClientProduct; the request reads the value fields when its body is
 * built, and the update listener reloads the service afterwards. Suspend, unsuspend and create go
 * through dialogs and callbacks in this package before reaching moduleAction or createModule. Each
 * server call first shows a progress dialog and is queued only when the matching permission is
 * held.
 */
package com.beldedex.support;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.model.ClientInfo;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ConfirmDialog;
import com.beldedex.util.DatePickerHelper;
import com.beldedex.util.DateUtils;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.Arrays;
import java.util.List;

public class ClientProductFragment extends BaseFragment implements View.OnClickListener {

    WhmcsSession apiConfig;
    /**
     * serviceId and clientId are read from the arguments, so each instance keeps its own service.
     */
    String serviceId;
    /**
     * Sent as the clientid parameter alongside serviceid when the service is fetched.
     */
    int clientId;
    /**
     * Filled by ClientProductResponseListener from the first product in the reply; populateFields
     * reads it, so it has to be set before that call.
     */
    ClientInfo clientProduct;

    Button suspendButton, unsuspendButton, createButton, saveButton, cancelChangesButton;
    Spinner statusSpinner, billingCycleSpinner;
    EditText domainField, dedicatedIpField, usernameField, passwordField,
            firstAmountField, recurringAmountField, subscriptionIdField,
            serviceNameField, serverNameField, paymentMethodField, promoCodeField;

    TextView registrationDateField, nextDueDateField;

    /**
     * Trimmed snapshots of the form, written by readInputs and read by UpdateProductRequest; the
     * two date values are held in yyyy-MM-dd form.
     */
    String domainValue, dedicatedIpValue, usernameValue, passwordValue,
            registrationDateValue, firstAmountValue, recurringAmountValue,
            nextDueDateValue, subscriptionIdValue, serverNameValue, statusValue,
            billingCycleValue, paymentMethodValue, promoValue;


    /**
     * serviceId is stored as a String and clientId as an int, and the requests append them in
     * those forms.
     */
    public static ClientProductFragment newInstance(String serviceId, int clientId) {
        ClientProductFragment fragment = new ClientProductFragment();
        Bundle b = new Bundle();
        b.putString("title", AppController.getAppContext().getString(R.string.service_details));
        // The ids go into the arguments with the title.
        b.putString("serviceId", serviceId);
        b.putInt("clientId", clientId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Called only from the save button, just before updateClientProduct; every value is trimmed
     * except the two spinner texts.
     */
    private void readInputs() {
        domainValue = domainField.getText().toString().trim();
        dedicatedIpValue = dedicatedIpField.getText().toString().trim();
        usernameValue = usernameField.getText().toString().trim();
        passwordValue = passwordField.getText().toString().trim();
        registrationDateValue = registrationDateField.getText().toString().trim();
        // The date view holds "dd MMM yyyy" text, the format populateFields writes, so it is
        // converted back to the API's yyyy-MM-dd before sending.
        registrationDateValue = DateUtils.reformatDate(registrationDateValue, "dd MMM yyyy", "yyyy-MM-dd");
        firstAmountValue = firstAmountField.getText().toString().trim();
        recurringAmountValue = recurringAmountField.getText().toString().trim();
        nextDueDateValue = nextDueDateField.getText().toString().trim();
        nextDueDateValue = DateUtils.reformatDate(nextDueDateValue, "dd MMM yyyy", "yyyy-MM-dd");
        subscriptionIdValue = subscriptionIdField.getText().toString().trim();
        // The spinners give their selected entry text unchanged, and UpdateProductRequest always
        // includes both values.
        statusValue = statusSpinner.getSelectedItem().toString();
        billingCycleValue = billingCycleSpinner.getSelectedItem().toString();
        serverNameValue = serverNameField.getText().toString().trim();
        paymentMethodValue = paymentMethodField.getText().toString().trim();
        promoValue = promoCodeField.getText().toString().trim();
    }

    /**
     * Looks up every view in the layout and routes the buttons and date views to this fragment's
     * onClick, which tells them apart by id.
     */
    private void bindViews(View view) {
        // Only the dedicated IP field gets this filter, so it is the only field that rejects
        // keystrokes that cannot form a dotted address.
        InputFilter[] filters = new InputFilter[]{new IpAddressInputFilter(this)};
        statusSpinner = (Spinner) view.findViewById(R.id.spClientProductStatus);
        billingCycleSpinner = (Spinner) view.findViewById(R.id.spClientProductBillingCycle);

        domainField = (EditText) view.findViewById(R.id.etClientProductDomain);
        dedicatedIpField = (EditText) view.findViewById(R.id.etClientProductDedicatedID);
        dedicatedIpField.setFilters(filters);
        usernameField = (EditText) view.findViewById(R.id.etClientProductUsername);
        passwordField = (EditText) view.findViewById(R.id.etClientProductPassword);
        firstAmountField = (EditText) view.findViewById(R.id.etClientProductFirstAmount);
        recurringAmountField = (EditText) view.findViewById(R.id.etClientProductRecurringAmount);
        subscriptionIdField = (EditText) view.findViewById(R.id.etClientPtoductSubscriptionId);
        nextDueDateField = (TextView) view.findViewById(R.id.tvClientPtoductNextDueDate);
        registrationDateField = (TextView) view.findViewById(R.id.tvClientProductRegistrationDate);
        suspendButton = (Button) view.findViewById(R.id.bProductSuspend);
        unsuspendButton = (Button) view.findViewById(R.id.bProductUnSuspend);
        createButton = (Button) view.findViewById(R.id.bProductCreate);
        suspendButton.setOnClickListener(this);
        unsuspendButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

        saveButton = (Button) view.findViewById(R.id.bProductSaveChanges);
        cancelChangesButton = (Button) view.findViewById(R.id.bProductCancelChanges);

        serviceNameField = (EditText) view.findViewById(R.id.etClientServiceName);
        serverNameField = (EditText) view.findViewById(R.id.etClientServerName);
        paymentMethodField = (EditText) view.findViewById(R.id.etClientProductPaymentMethod);
        promoCodeField = (EditText) view.findViewById(R.id.etClientPtoductPromocode);


        saveButton.setOnClickListener(this);
        cancelChangesButton.setOnClickListener(this);

        // The date views are TextViews: they are filled through a date picker on click rather than
        // typed into, which keeps their text in the format that readInputs converts.
        registrationDateField.setOnClickListener(this);
        nextDueDateField.setOnClickListener(this);
    }

    /**
     * @param action        Action to be passed to the url
     * @param suspendReason Reason parameter to be passed in for a suspend request
     */
    void moduleAction(String action, String suspendReason) {
        // The progress dialog goes up first; every branch that does not queue the request has to
        // dismiss it.
        ProgressDialogHelper.showProgress(activity);
        ModuleActionListener actionListener = new ModuleActionListener(this, action);
        ModuleActionRequest moduleActionRequest = new ModuleActionRequest(this,
                Request.Method.POST,
                apiConfig.getApiEndpoint(),
                null, actionListener,
                ErrorListeners.createDismissingErrorListener(activity), action, suspendReason);
        // The action name doubles as the permission key, so a suspend checks "modulesuspend" and
        // an unsuspend checks "moduleunsuspend".
        if (PermissionHelper.hasPermission(activity, action))
            AppController.getInstance().addToRequestQueue(moduleActionRequest);
        else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
        }
    }

    /**
     * Called from onCreateView and again by UpdateProductResponseListener after a successful save,
     * so the form is refilled from the server after each update.
     */
    final void loadClientProduct() {
        ProgressDialogHelper.showProgress(activity);
        // The listener fills clientProduct and then calls populateFields, so the views stay empty
        // until the reply arrives.
        ClientProductResponseListener responseListener = new ClientProductResponseListener(this);
        ClientProductRequest request = new ClientProductRequest(this,
                Request.Method.POST,
                apiConfig.getApiEndpoint(),
                null, responseListener,
                ErrorListeners.createDismissingErrorListener(activity));
        // "getclientsproducts" is also the action name that ClientProductRequest puts in the body.
        if (PermissionHelper.hasPermission(activity, "getclientsproducts"))
            AppController.getInstance().addToRequestQueue(request);
        else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
        }
    }

    private void updateClientProduct() {
        ProgressDialogHelper.showProgress(activity);
        UpdateProductResponseListener listener = new UpdateProductResponseListener(this);
        // UpdateProductRequest builds its body from the value fields, which is why onClick runs
        // readInputs before calling this.
        UpdateProductRequest request = new UpdateProductRequest(this, Request.Method.POST,
                apiConfig.getApiEndpoint(), null, listener, ErrorListeners.createDismissingErrorListener(activity));
        if (PermissionHelper.hasPermission(activity, "updateclientproduct"))
            AppController.getInstance().addToRequestQueue(request);
        else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
        }
    }

    /**
     * Copies clientProduct into the views and converts the two dates from the API's yyyy-MM-dd
     * into dd MMM yyyy for display; readInputs reverses that conversion.
     */
    final void populateFields() {
        domainField.setText(clientProduct.domain);
        dedicatedIpField.setText(clientProduct.dedicatedIp);
        usernameField.setText(clientProduct.username);
        passwordField.setText(clientProduct.password);
        registrationDateField.setText(DateUtils.reformatDate(clientProduct.regDate, "yyyy-MM-dd", "dd MMM yyyy"));
        firstAmountField.setText(clientProduct.firstPaymentAmount);
        recurringAmountField.setText(clientProduct.recurringAmount);
        nextDueDateField.setText(DateUtils.reformatDate(clientProduct.nextDueDate, "yyyy-MM-dd", "dd MMM yyyy"));
        subscriptionIdField.setText(clientProduct.subscriptionId);
        serviceNameField.setText(clientProduct.name);
        serverNameField.setText(clientProduct.serverName);
        paymentMethodField.setText(clientProduct.paymentMethod);
        // The promo field shows promoId, and UpdateProductRequest sends the field's text back as
        // promoid.
        promoCodeField.setText(clientProduct.promoId);

        // The status must equal an entry of R.array.productstatus.
        statusSpinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.productstatus)).indexOf(clientProduct.status));

        String[] billingCycle = getResources().getStringArray(R.array.billingcycle);
        List<String> list = Arrays.asList(billingCycle);
        // indexOf returns -1 when the cycle text matches no entry of R.array.billingcycle, and
        // that value goes to setSelection as it is.
        int position = list.indexOf(clientProduct.billingCycle);
        billingCycleSpinner.setSelection(position);
    }

    /**
     * Reached only through CreateModuleCallback after the user confirms.
     */
    final void createModule() {
        ProgressDialogHelper.showProgress(activity);
        ModuleCreateListener moduleCreateListener = new ModuleCreateListener(this);
        ModuleCreateRequest moduleCreateRequest = new ModuleCreateRequest(this, Request.Method.POST, apiConfig.getApiEndpoint(), null,
                moduleCreateListener, ErrorListeners.createDismissingErrorListener(activity));
        // Uses the "modulecreate" permission key.
        if (PermissionHelper.hasPermission(activity, "modulecreate"))
            AppController.getInstance().addToRequestQueue(moduleCreateRequest);
        else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
        }
    }

    /**
     * Asks for an optional reason in a text dialog; nothing is sent to the server from this
     * method.
     */
    private void showSuspendDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.suspend_reason));

        // Set up the input
        final EditText input = new EditText(activity);
        input.setHint(activity.getString(R.string.suspend_reason_hint));
        // The input is created in code and also handed to SuspendDialogClickListener, which keeps
        // it so the text can be read after the confirm step.
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(activity.getString(R.string.suspend), new SuspendDialogClickListener(this, input));
        // Cancel uses a listener that does nothing, so the typed reason is simply discarded.
        builder.setNegativeButton(activity.getString(R.string.cancel), new CancelDialogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The date views, suspend, unsuspend, create, save and cancel all share this handler; an
        // id with no case falls through with no effect.
        int id = v.getId();
        switch (id) {
            case R.id.tvClientProductRegistrationDate:
                // The picker writes into the TextView it is given, so the same helper serves both
                // date fields.
                DatePickerHelper.showDatePicker(registrationDateField, activity);
                break;
            case R.id.tvClientPtoductNextDueDate:
                DatePickerHelper.showDatePicker(nextDueDateField, activity);
                break;
            case R.id.bProductSuspend:
                showSuspendDialog();
                break;
            case R.id.bProductUnSuspend:
                // Unsuspend and create are confirmed first, and the callbacks act only on a yes.
                ConfirmDialog.showConfirmDialog(activity, new UnsuspendCallback(this));
                break;
            case R.id.bProductCreate:
                ConfirmDialog.showConfirmDialog(activity, new CreateModuleCallback(this));
                break;
            case R.id.bProductSaveChanges:
                // readInputs has to run first because the request reads the value fields when its
                // body is built; no validation happens here, and the request leaves out most empty
                // fields.
                readInputs();
                updateClientProduct();
                break;
            case R.id.bProductCancelChanges:
                // onBackPressed leaves the screen without saving, so unsaved edits are lost.
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read first because loadClientProduct, called below, sends serviceId
        // and clientId.
        serviceId = getArguments().getString("serviceId");
        clientId = getArguments().getInt("clientId");
        View view = inflater.inflate(R.layout.fragment_view_edit_client_product_service, container, false);
        // apiConfig has to exist before loadClientProduct, which reads its endpoint and whose
        // request body starts from its query.
        apiConfig = new WhmcsSession(activity);
        bindViews(view);
        loadClientProduct();
        return view;
    }
}
