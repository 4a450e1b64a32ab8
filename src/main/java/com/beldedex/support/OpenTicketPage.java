/*
 * Form for opening a support ticket, either for an existing client picked from a dialog or for a
 * new name and email. onCreateView binds the views, which also creates the session and an empty
 * departmentList, and then loads departments; DepartmentsResponseListener fills that list and the
 * spinner and sets departmentsLoaded. The radio listener toggles the customer layouts and flags,
 * showDetails records a picked client, and a submit tap checks the fields and sends
 * TicketOpenRequest with this page as owner.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.beldedex.model.ClientAddress;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.EmailValidator;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class OpenTicketPage extends BaseFragment implements View.OnClickListener{

	TextView clientNameText;
	TextView clientEmailText;

	EditText newNameInput;
	EditText newEmailInput;

	EditText subjectInput;
	EditText messageInput;

	Button submitButton;
	Button cancelButton;

	Spinner departmentSpinner;
	Spinner prioritySpinner;

	RadioGroup customerTypeGroup;

	LinearLayout existingCustomerLayout;
	LinearLayout newCustomerLayout;

	/**
	 * Flags shared with the listeners: departmentsLoaded gates submit, and clientSelected is set
	 * by showDetails and cleared when new customer is chosen.
	 */
	Boolean isNewCustomer = false;
	Boolean departmentsLoaded = false;
	Boolean clientSelected = false;
	
	/**
	 * Holds ClientAddress entries in the same order as the department spinner's names, so a
	 * spinner position indexes it.
	 */
	ArrayList departmentList;
	
	WhmcsSession api;

	String clientId;
	String clientName;
	String clientEmail;

	String newName;
	String newEmail;

	String subject;
	String message;
	String departmentId;
	String priority;

	public static OpenTicketPage newInstance() {
		OpenTicketPage ticketPage = new OpenTicketPage();
		Bundle arguments = new Bundle();
		arguments
				.putString("title", AppController.getAppContext().getString(R.string.open_ticket));
		ticketPage.setArguments(arguments);
		return ticketPage;
	}

	private void bindViews(View view) {
		// api and departmentList must exist before loadDepartments runs, since the request body
		// and the response listener use them.
		api = new WhmcsSession(activity);
		departmentList = new ArrayList();
		newNameInput = (EditText) view.findViewById(R.id.etTicketNewname);
		newEmailInput = (EditText) view.findViewById(R.id.etTicketNewEmail);
		clientNameText = (TextView) view.findViewById(R.id.tvSupportNewTicketName);
		clientEmailText = (TextView) view
				.findViewById(R.id.tvSupportNewTicketEmail);
		subjectInput = (EditText) view
				.findViewById(R.id.etSupportNewTicketSubject);
		messageInput = (EditText) view
				.findViewById(R.id.etSupportNewTicketMessage);
		submitButton = (Button) view.findViewById(R.id.bSupportNewTicketSubmit);
		cancelButton = (Button) view.findViewById(R.id.bSupportNewTicketCancel);
		newCustomerLayout = (LinearLayout) view.findViewById(R.id.llNewCustomer);
		existingCustomerLayout = (LinearLayout) view
				.findViewById(R.id.llExistingCustomer);

		existingCustomerLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(new CancelClickListener2(this));
		departmentSpinner = (Spinner) view
				.findViewById(R.id.spSupportNewTicketDepartment);
		prioritySpinner = (Spinner) view
				.findViewById(R.id.spSupportNewTicketPriority);
		submitButton.setOnClickListener(this);
		customerTypeGroup = (RadioGroup) view
				.findViewById(R.id.rgTicketNewExsiting);
		customerTypeGroup
				.setOnCheckedChangeListener(new CustomerTypeListener2(this));
	}
	
	/**
	 * Collect items from other view fields
	 */
	private void collectFields() {
		// Fields are trimmed, so input of only spaces counts as empty in the checks in onClick.
		// Example: spinner position 1 gives departmentList.get(1).id.
		subject = subjectInput.getText().toString().trim();
		message = messageInput.getText().toString().trim();
		// provide department id according to position
		departmentId = ((ClientAddress) departmentList.get(departmentSpinner
				.getSelectedItemPosition())).id;
		priority = prioritySpinner.getSelectedItem().toString();
		// if it is new customer get the entered name and email from user
		if (customerTypeGroup.getCheckedRadioButtonId() == R.id.rbTicketNewCustomer) {
			newName = newNameInput.getText().toString().trim();
			newEmail = newEmailInput.getText().toString().trim();
			// An invalid email only marks the field here; submission is blocked by the check
			// repeated in onClick.
			if (!EmailValidator.isValidEmail(newEmail))
				newEmailInput.setError(activity
						.getString(R.string.email_invalid));
		}
	}
	
	/**
	 *  Load Departments from server
	 */
	private void loadDepartments() {
		// Unlike submitTicket, no permission is checked before the department request is queued.
		ProgressDialogHelper.showProgress(activity);
		com.android.volley.Response.Listener responeListener = new DepartmentsResponseListener(this);
		DepartmentsRequest2 departmentRequest = new DepartmentsRequest2(this, Request.Method.POST,
				api.getApiEndpoint(), null, responeListener, ErrorListeners.createDismissingErrorListener(activity));
		AppController.getInstance().addToRequestQueue(departmentRequest);
	}

	/**
	 * Submit new Ticket
	 */
	private void submitTicket() {
		ProgressDialogHelper.showProgress(activity);
		com.android.volley.Response.Listener responeListener = new TicketOpenListener(this);
		TicketOpenRequest r = new TicketOpenRequest(this,
				Request.Method.POST, api.getApiEndpoint(), null, responeListener,
				ErrorListeners.createDismissingErrorListener(activity));
		// Queued only with the "openticket" permission; otherwise the progress dialog is closed
		// and a denial is shown.
		if (PermissionHelper.hasPermission(activity, "openticket")) {
			AppController.getInstance().addToRequestQueue(r);
		}else{
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity,activity.getString(R.string.permission_denied)).show();
		}
	}

	@Override
	public void showDetails(String id, String name, String email) {
		// Stores the chosen client and sets clientSelected, which the existing-customer submit
		// path requires, then shows the name and email.
		super.showDetails(id, name, email);
		this.clientId = id;
		this.clientName = name;
		this.clientEmail = email;
		this.clientSelected = true;
		clientNameText.setText(name);
		clientEmailText.setText(email);
		existingCustomerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bSupportNewTicketSubmit:
			// RadioGroup returns -1 when no customer type is checked, so a submit needs the
			// departments loaded and a type chosen.
			if (!departmentsLoaded
					|| customerTypeGroup.getCheckedRadioButtonId() == -1) {
				Toast.makeText(activity,
						activity.getString(R.string.please_select_client),
						Toast.LENGTH_LONG).show();
			} else {
				collectFields();
				// if it is existing customer
				if (customerTypeGroup.getCheckedRadioButtonId() != R.id.rbTicketNewCustomer) {
					// Existing-customer tickets need a client picked, but are sent without the
					// empty-field checks applied to new customers.
					if (clientSelected)
						submitTicket();
					else
						Toast.makeText(activity, activity.getString(R.string.please_select_client), Toast.LENGTH_LONG).show();
				}
				// if it is a new customer
				else if (customerTypeGroup.getCheckedRadioButtonId() == R.id.rbTicketNewCustomer) {
					// Example: name "A" with an email that fails EmailValidator, plus a subject
					// and message, still gives the fill-values toast.
					if (newName.length() > 0 && newEmail.length() > 0
							&& EmailValidator.isValidEmail(newEmail)
							&& subject.length() > 0 && message.length() > 0) {
						submitTicket();
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.please_fill_values),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.please_fill_values),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_open_newticket, container,
				false);
		bindViews(view);
		// Departments load on every view creation; bindViews has just replaced departmentList with
		// an empty list, so entries do not pile up.
		loadDepartments();
		return view;
	}
}
