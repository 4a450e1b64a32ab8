/*
 * Loads one invoice into an edit form and saves the edited fields back. onCreateView reads
 * invoiceId and clientName from the arguments, makes the session and binds the views. It then
 * queues the payment methods request and the getinvoice request, whose replies may arrive in
 * either order. InvoiceDetailListener fills invoice and alLineItems, renders the rows and fills
 * the form, choosing the payment row only when spinnerSet is already true. Save runs readFields
 * and then saveInvoice, which queues the update when the updateinvoice permission is held.
 */
package com.beldedex.support;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.model.ApiKeyPair;
import com.beldedex.model.Invoice;
import com.beldedex.model.OrderInfo;
import com.beldedex.model.WhmcsSession;
import com.beldedex.model.PermissionHelper;
import com.beldedex.util.DateUtils;
import com.beldedex.util.DatePickerHelper;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InvoiceDetailFragment extends BaseFragment implements View.OnClickListener {

    Button bCancel;
    Button bSave;
    Button bAddItem;

    TextView tvDueDate;
    TextView tvDatePaid;
    TextView tvDate;

    EditText etClientName;
    LinearLayout llEditInvoiceLineItemsContainer;

    /**
     * Holds ApiKeyPair entries in spinner order. readFields indexes it by the selected spinner
     * position to get the method module.
     */
    ArrayList alPaymentMethods;
    /**
     * OrderInfo rows appended by InvoiceDetailListener and shown by renderLineItems; bindViews
     * replaces it with an empty list each time the view is made.
     */
    ArrayList alLineItems;

    /**
     * The payment methods' display names, the spinner's rows; paymentMethodPosition picks the row.
     */
    List paymentMethodsList;

    WhmcsSession api;
    /**
     * Replaced with an empty Invoice by bindViews and filled from the getinvoice reply; readFields
     * falls back to its paymentMethod.
     */
    Invoice invoice;

    /**
     * Form values for the update, set by readFields right before saveInvoice: date and dueDate are
     * yyyyMMdd, and datePaid is yyyyMMdd or empty.
     */
    String date;
    String dueDate;
    String datePaid;
    String status;
    String paymentMethod;

    /**
     * Holds the message of the last error reply, set by InvoiceDetailListener and
     * UpdateInvoiceListener.
     */
    String errorMessage;

    /**
     * InvoiceDetailListener selects the payment row only when spinnerSet is true; invoiceLoaded is
     * set by that listener once its reply has been read.
     */
    Boolean spinnerSet = false;
    Boolean invoiceLoaded = false;
    /**
     * False for the add button and true when a line item row is clicked; passed on to
     * showLineItemDialog.
     */
    Boolean isListEditing = false;

    /**
     * Read from the arguments Bundle each time the view is made. GetInvoiceRequest and
     * UpdateInvoiceRequest read invoiceId from this fragment.
     */
    String clientName;
    String invoiceId;

    Spinner spPaymentMethod;
    Spinner spStatus;


    /*
     * Set the argument and return the fragment
     * */
    public static InvoiceDetailFragment newInstance(String invoiceId, String clientName) {
        final InvoiceDetailFragment myFragment = new InvoiceDetailFragment();

        // The title, invoice id and client name travel in the arguments, which onCreateView reads
        // back.
        Bundle args = new Bundle();
        args.putString("title", AppController.getAppContext().getString(R.string.edit_invoice));
        args.putString("invoiceId", invoiceId);
        args.putString("clientName", clientName);

        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Display dates in dd MMM yyyy become yyyyMMdd. Date and due date are always converted. Date
     * paid is converted only when set, so an unpaid invoice sends an empty string. The status
     * spinner needs a selection, otherwise getSelectedItem throws. With no payment method row
     * selected (none were loaded) the invoice's own method is kept.
     */
    private void readFields() {
        date = tvDate.getText().toString();
        date = DateUtils.reformatDate(date, "dd MMM yyyy", "yyyyMMdd");
        dueDate = tvDueDate.getText().toString();
        dueDate = DateUtils.reformatDate(dueDate, "dd MMM yyyy", "yyyyMMdd");
        datePaid = tvDatePaid.getText().toString();
        if (!TextUtils.isEmpty(datePaid)) {
            datePaid = DateUtils.reformatDate(datePaid, "dd MMM yyyy", "yyyyMMdd");
        }
        status = spStatus.getSelectedItem().toString();
        // Example: with the third row selected, position 2, the module of alPaymentMethods.get(2)
        // is sent.
        paymentMethod = spPaymentMethod.getSelectedItemPosition() < 0 ? invoice.paymentMethod
                : ((ApiKeyPair) alPaymentMethods.get(spPaymentMethod.getSelectedItemPosition())).module;
    }

    /**
     * The spinner row of the invoice's payment method: the reply names the module, which is the
     * module of an entry in alPaymentMethods. -1 when none matches.
     */
    int paymentMethodPosition() {
        // Linear scan returning the first entry whose module equals invoice.paymentMethod; with
        // modules A and B and a method of B it returns 1.
        for (int i = 0; i < alPaymentMethods.size(); i++) {
            if (((ApiKeyPair) alPaymentMethods.get(i)).module.equals(invoice.paymentMethod)) {
                return i;
            }
        }
        return -1;
    }


    private void bindViews(View v) {
        // Fresh invoice and lists each time the view is made, so the replies queued in
        // onCreateView fill new objects.
        invoice = new Invoice();
        alLineItems = new ArrayList();
        llEditInvoiceLineItemsContainer = (LinearLayout) v.findViewById(R.id.llInvoiceEditLineItems);
        alPaymentMethods = new ArrayList();
        spPaymentMethod = (Spinner) v.findViewById(R.id.spInvoicePaymentMethod);
        bAddItem = (Button) v.findViewById(R.id.bInvoiceAddItem);
        bSave = (Button) v.findViewById(R.id.bInvoiceSave);
        bCancel = (Button) v.findViewById(R.id.bInvoiceCancel);

        bSave.setOnClickListener(this);
        bAddItem.setOnClickListener(this);
        bCancel.setOnClickListener(this);

        etClientName = (EditText) v.findViewById(R.id.etInvoiceClientName);
        tvDate = (TextView) v.findViewById(R.id.tvInvoiceDate);

        // The client name comes from the arguments and is shown read-only.
        etClientName.setEnabled(false);

        tvDueDate = (TextView) v.findViewById(R.id.tvInvoiceDueDate);
        tvDatePaid = (TextView) v.findViewById(R.id.tvInvoiceDatePaid);
        spStatus = (Spinner) v.findViewById(R.id.spInvoiceStatus);

        // The three date views share this fragment's onClick, which opens a picker for the clicked
        // one.
        tvDueDate.setOnClickListener(this);
        tvDatePaid.setOnClickListener(this);
        tvDate.setOnClickListener(this);
    }

    /**
     * Copies the loaded invoice into the form, turning the reply's yyyy-MM-dd dates into dd MMM
     * yyyy. The parameter shadows the field of the same name; InvoiceDetailListener passes the
     * field itself.
     */
    void populateInvoice(Invoice invoice) {

        // Date and due date are parsed whole as yyyy-MM-dd, while date paid is cut to its first
        // ten characters first.
        tvDate.setText(DateUtils.reformatDate(invoice.date, "yyyy-MM-dd", "dd MMM yyyy"));
        tvDueDate.setText(DateUtils.reformatDate(invoice.dueDate, "yyyy-MM-dd", "dd MMM yyyy"));
        // A date paid containing 0000-00-00 is not shown; tvDatePaid keeps whatever it held.
        if (!invoice.datePaid.contains("0000-00-00")) {
            tvDatePaid.setText(DateUtils.reformatDate(invoice.datePaid.substring(0, 10), "yyyy-MM-dd", "dd MMM yyyy"));
        }
        String[] statusArray = activity.getResources().getStringArray(R.array.invoicestatus1);
        // The status is looked up in the invoicestatus1 array; a status not in it gives -1.
        spStatus.setSelection(Arrays.asList(statusArray).indexOf(invoice.status));
        etClientName.setText(clientName);
    }


    /**
     * lineItem is read only when isListEditing is true, so a new item may pass null.
     */
    void showLineItemDialog(Boolean isListEditing, OrderInfo lineItem) {
        AlertDialog.Builder addItemsListDialog = new AlertDialog.Builder(activity);
        View itemsView = View.inflate(activity, R.layout.invoice_lineitem, null);
        EditText etInvoiceDescription = (EditText) itemsView.findViewById(R.id.etInvoiceItemDescription);
        EditText etInvoiceUnitPrice = (EditText) itemsView.findViewById(R.id.etInvoiceItemAmount);
        CheckBox cbInvoiceTaxed = (CheckBox)
                itemsView.findViewById(R.id.cbInvoiceTaxed);

        // Editing prefills the dialog from the tapped item; taxed containing "1" checks the box.
        if (isListEditing) {
            etInvoiceDescription.
                    setText(lineItem.description);
            etInvoiceUnitPrice.setText(lineItem.amount);
            cbInvoiceTaxed.setChecked(lineItem.taxed.contains("1"));
        }

        addItemsListDialog.setTitle(activity.getString(R.string.add_item));
        addItemsListDialog.setView(itemsView);
        // Done's listener is handed the price and description fields, the editing flag, the item
        // and the tax box.
        addItemsListDialog.setPositiveButton(activity.getString(R.string.done),
                new LineItemDialogListener(this, etInvoiceUnitPrice, etInvoiceDescription, isListEditing, lineItem, cbInvoiceTaxed));

        addItemsListDialog.setNegativeButton(activity.getString(R.string.cancel),
                new CancelClickListener(this));
        addItemsListDialog.show();
    }


    void renderLineItems(ArrayList invoiceLineItems) {
        // Cleared first so each call rebuilds the list instead of adding rows under old ones; an
        // empty list leaves the container empty.
        llEditInvoiceLineItemsContainer.removeAllViews();

        if (invoiceLineItems.size() >= 1) {
            for (int i = 0; i < invoiceLineItems.size(); i++) {
                View view = View.inflate(activity, R.layout.view_lineitem_invoice, null);

                TextView tvLineItemDescription = (TextView) view.findViewById(R.id.tvLineItemDescription);
                TextView tvLineItemUnitPrice = (TextView) view.findViewById(R.id.tvLineItemUnitPrice);

                tvLineItemDescription.setText(((OrderInfo) invoiceLineItems.get(i)).description);
                tvLineItemUnitPrice.setText(((OrderInfo) invoiceLineItems.get(i)).amount);

                // Prepare onClick handler
                view.setTag(invoiceLineItems.get(i));
                // The tag carries the row's OrderInfo, which LineItemClickListener reads back with
                // getTag to open the edit dialog for it.
                view.setOnClickListener(new LineItemClickListener(this));

                llEditInvoiceLineItemsContainer.addView(view);
            }
        }
    }


    private void fetchInvoice() {
        // No progress dialog is shown here, and the error listener is the plain one rather than
        // the dismissing one used by the other requests.
        InvoiceDetailListener listener = new InvoiceDetailListener(this);
        GetInvoiceRequest invoiceDetailRequest = new GetInvoiceRequest(this,
                                                                Request.Method.POST, api.getApiEndpoint(), null,
                                                                                                listener, ErrorListeners.createErrorListener(activity));

        // Without getinvoice permission the form stays empty and only an error dialog is shown.
        if (PermissionHelper.hasPermission(activity, "getinvoice")) {
            AppController.getInstance().addToRequestQueue(invoiceDetailRequest);
        } else {
            ErrorDialog errorDialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
            errorDialog.show();
        }
    }


    private void saveInvoice() {
        // Shown before the permission check; the denied branch dismisses it again.
        ProgressDialogHelper.showProgress(activity);

        UpdateInvoiceListener listener = new UpdateInvoiceListener(this);

        UpdateInvoiceRequest editInvoiceRequest = new UpdateInvoiceRequest(this,
                Request.Method.POST, api.getApiEndpoint(), null,
                listener, ErrorListeners.createDismissingErrorListener(activity));

        if (PermissionHelper.hasPermission(activity, "updateinvoice")) {
            AppController.getInstance().addToRequestQueue(editInvoiceRequest);
        } else {
            ProgressDialogHelper.dismissProgress();
            ErrorDialog errorDialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
            errorDialog.show();
        }
    }

    private void loadPaymentMethods() {
        ProgressDialogHelper.showProgress(activity);
        PaymentMethodsResponseListener listener = new PaymentMethodsResponseListener(this);
        GetPaymentMethodsRequest getPaymentGatewaysRequest = new GetPaymentMethodsRequest(this,
                Request.Method.POST, api.getApiEndpoint(), null,
                listener, ErrorListeners.createDismissingErrorListener(activity));
        // Queued with no permission check, unlike the getinvoice and updateinvoice requests.
        AppController.getInstance().addToRequestQueue(getPaymentGatewaysRequest);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvInvoiceDate:
                DatePickerHelper.showDatePicker(tvDate, activity);
                break;

            case R.id.tvInvoiceDueDate:
                DatePickerHelper.showDatePicker(tvDueDate, activity);
                break;

            case R.id.tvInvoiceDatePaid:
                DatePickerHelper.showDatePicker(tvDatePaid, activity);
                break;

            case R.id.bInvoiceAddItem:
                //show dialog
                isListEditing = false;
                // A null item is allowed because the flag is false.
                showLineItemDialog(isListEditing, null);
                break;

            case R.id.bInvoiceSave:
                // No validation runs before the update is queued.
                readFields();
                saveInvoice();
                break;

            case R.id.bInvoiceCancel:
                getFragmentManager().popBackStackImmediate();
                break;

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invoice_detail, container, false);
        // These are the arguments set in newInstance; without them getArguments returns null and
        // this line throws.
        invoiceId = getArguments().getString("invoiceId");
        clientName = getArguments().getString("clientName");

        api = new WhmcsSession(activity);
        bindViews(rootView);

        // Both requests are queued together and may finish in either order, which is why
        // InvoiceDetailListener checks spinnerSet.
        loadPaymentMethods();
        fetchInvoice();
        return rootView;
    }


}
