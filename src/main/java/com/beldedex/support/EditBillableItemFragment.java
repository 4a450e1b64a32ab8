/*
 * Form for adding a billable item for a client. bindViews attaches helper listeners:
 * ClientPickClickListener opens a client picker, showDetails records a picked client,
 * InvoiceActionListener tracks invoiceAction, and DueDatePickClickListener sets the due date text.
 * On Save, readInputs copies the trimmed inputs into string fields, and submit queues an
 * AddBillableItemRequest built with this fragment, whose answer goes to
 * BillableItemSaveResponseHandler. The preset client lives in static fields set by newInstance, so
 * all instances share it.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.DateUtils;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

public class EditBillableItemFragment
        extends BaseFragment
        implements View.OnClickListener {

    LinearLayout recurLayout, dueDateLayout;
    EditText descriptionInput, hoursInput, amountInput, frequencyInput, repeatTimeInput;
    TextView dueDateView, clientNameView;
    Spinner recurCycleSpinner;
    Button saveButton, cancelButton;
    RadioButton nowRadio, nextCronRadio, nextInvoiceRadio, dueDateRadio, recurRadio;
    RadioGroup invoiceActionGroup;

    /**
     * Created for each view in onCreateView; submit uses its API endpoint as the request URL.
     */
    WhmcsSession billableItemApi;

    /**
     * Filled by readInputs on Save; dueDate is passed through reformatDate to the yyyyMMdd pattern
     * rather than kept as displayed.
     */
    String description, hours, amount, dueDate, frequency, repeatTime, recurCycle;

    /**
     * Set only by showDetails; the preset client from newInstance goes to clientName instead.
     */
    String selectedClient;

    /**
     * Static, so the last newInstance or showDetails call decides the client for every instance; 0
     * means no client chosen.
     */
    static int clientId;
    static String clientName;
    /**
     * The default matches the Now radio option, which InvoiceActionListener also maps to
     * noinvoice.
     */
    String invoiceAction = "noinvoice";
    /**
     * Gates Save: set when a preset client is shown or a client is picked.
     */
    Boolean clientSelected = false;

    /**
     * Resets clientId to 0 so bindViews shows no client; clientName keeps its old value but is not
     * displayed.
     */
    public static EditBillableItemFragment newInstance() {

        EditBillableItemFragment fragment = new EditBillableItemFragment();
        Bundle args = new Bundle();

        clientId = 0;

        args.putString("title", AppController.getAppContext().getResources().getString(R.string.add_billable_item));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Presets the client. bindViews shows the name and counts it as selected only when id is
     * non-zero, so id 0 behaves like no client.
     */
    public static EditBillableItemFragment newInstance(int id, String name) {

        EditBillableItemFragment fragment = new EditBillableItemFragment();
        Bundle args = new Bundle();

        clientId = id;
        clientName = name;

        args.putString("title", AppController.getAppContext().getResources().getString(R.string.add_billable_item));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_view_edit_client_billable_item,
                container, false);

        billableItemApi = new WhmcsSession(activity);

        bindViews(view);

        return view;
    }


    private void bindViews(View view) {
        clientNameView = (TextView) view.findViewById(R.id.tvClientEditBillableItemClientName);

        // Reads the static clientId, so it must run after newInstance has set or reset it.
        if (clientId != 0) {
            clientNameView.setText(clientName);
            clientSelected = true;
        }

        recurLayout = (LinearLayout) view.findViewById(R.id.llRecur);
        dueDateLayout = (LinearLayout) view.findViewById(R.id.llDueDate);
        descriptionInput = (EditText) view.findViewById(R.id.etClientEditBillableItemDes);
        hoursInput = (EditText) view.findViewById(R.id.etClientEditBillableItemHours);
        amountInput = (EditText) view.findViewById(R.id.etClientEditBillableItemAmount);
        dueDateView = (TextView) view.findViewById(R.id.tvClientEditBillableItemDueDate);
        frequencyInput = (EditText) view.findViewById(R.id.etClientEditBillableItemFrequencyRecur);
        repeatTimeInput = (EditText) view.findViewById(R.id.etClientEditBillableItemRepeatTime);
        recurCycleSpinner = (Spinner) view.findViewById(R.id.spClientEditBillableItemRecurCycle);
        saveButton = (Button) view.findViewById(R.id.bEditBillSave);
        cancelButton = (Button) view.findViewById(R.id.bEditBillCancel);
        nowRadio = (RadioButton) view.findViewById(R.id.rbClientEditBillableItemNow);
        nextCronRadio = (RadioButton) view.findViewById(R.id.rbClientEditBillableItemNextCron);
        nextInvoiceRadio = (RadioButton) view.findViewById(R.id.rbClientEditBillableItemNextInvoice);
        dueDateRadio = (RadioButton) view.findViewById(R.id.rbClientEditBillableItemDueDate);
        recurRadio = (RadioButton) view.findViewById(R.id.rbClientEditBillableItemRecue);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        invoiceActionGroup = (RadioGroup) view.findViewById(R.id.rgInvoiceAction);


        clientNameView.setOnClickListener(new ClientPickClickListener(this));


        invoiceActionGroup.setOnCheckedChangeListener(new InvoiceActionListener(this));


        dueDateView.setOnClickListener(new DueDatePickClickListener(this));
    }


    private void readInputs() {
        description = descriptionInput.getText().toString().trim();
        hours = hoursInput.getText().toString().trim();
        amount = amountInput.getText().toString().trim();
        dueDate = dueDateView.getText().toString().trim();
        // Converts the displayed dd MMM yyyy text to the yyyyMMdd pattern before sending.
        dueDate = DateUtils.reformatDate(dueDate, "dd MMM yyyy", "yyyyMMdd");
        frequency = frequencyInput.getText().toString().trim();
        repeatTime = repeatTimeInput.getText().toString().trim();
        // Needs a selected spinner item, because getSelectedItem returns null when the spinner has
        // no entries.
        recurCycle = recurCycleSpinner.getSelectedItem().toString();
    }

    private void submit() {
        ProgressDialogHelper.showProgress(activity);


        // Built before the permission check; it keeps this fragment, and it is simply never queued
        // when permission is missing.
        AddBillableItemRequest request = new AddBillableItemRequest(this, Request.Method.POST,
                billableItemApi.getApiEndpoint(), null,
                new BillableItemSaveResponseHandler(this),
                ErrorListeners.createDismissingErrorListener(activity));

        // The request is queued only with the addbillableitem permission; otherwise the progress
        // dialog just shown is closed and a denial dialog appears.
        if (PermissionHelper.hasPermission(activity, "addbillableitem")) {
            AppController.getInstance().addToRequestQueue(request);
        } else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(
                    activity, activity.getResources().getString(R.string.permission_denied)
            ).show();
        }
    }

    @Override
    public void showDetails(String id, String name, String email) {
        super.showDetails(id, name, email);

        // id must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException.
        clientId = Integer.parseInt(id);
        selectedClient = name;
        clientSelected = true;

        clientNameView.setText(name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bEditBillSave:
                // Inputs are read before the client check, so the fields are updated even when
                // Save is refused.
                readInputs();
                if (clientSelected) {
                    submit();
                } else {
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.select_client),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.bEditBillCancel:
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }
}
