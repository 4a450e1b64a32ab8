/*
 * Collects a new client's details from ten text fields and submits them as an addclient call. An
 * add click reads and trims every field, checks that none is empty and that the email is valid,
 * and then queues an AddClientRequest. That request reads the fragment's *Text fields when it
 * builds its body, so readFields must run before submitClient. AddClientListener handles the reply
 * and calls back into clearFields.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.EmailValidator;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONObject;

public class AddClientFragment extends BaseFragment implements OnClickListener {
	EditText firstNameInput;
	EditText lastNameInput;
	EditText emailInput;
	EditText addressInput;
	EditText cityInput;
	EditText stateInput;
	EditText postcodeInput;
	EditText countryInput;
	EditText phoneInput;
	EditText passwordInput;

	Button addButton;
	Button cancelButton;

	/**
	 * Trimmed copies of the inputs, filled by readFields and read by AddClientRequest.getBody.
	 */
	String firstNameText;
	String lastNameText;
	String emailText;
	String addressText;
	String cityText;
	String stateText;
	String postcodeText;
	String countryText;
	String phoneText;
	String passwordText;

	/**
	 * Created in onCreateView. It supplies both the endpoint URL and the base query builder that
	 * the request extends.
	 */
	WhmcsSession apiClient;

	public static AddClientFragment newInstance() {

		AddClientFragment f = new AddClientFragment();

		Bundle b = new Bundle();
		// The screen title is stored under the "title" argument key.
		b.putString("title", AppController.getAppContext().getResources().getString(R.string.add_client));

		f.setArguments(b);

		return f;
	}

	/**
	 * The fragment itself listens to both buttons, and onClick tells them apart by view id.
	 */
	private void bindViews(View v) {
		firstNameInput = (EditText) v.findViewById(R.id.etAddClientfirstname);
		lastNameInput = (EditText) v.findViewById(R.id.etAddClientlastname);
		emailInput = (EditText) v.findViewById(R.id.etAddClientemail);
		addressInput = (EditText) v.findViewById(R.id.etAddClientaddress);
		cityInput = (EditText) v.findViewById(R.id.etAddClientcity);
		stateInput = (EditText) v.findViewById(R.id.etAddClientstate);
		postcodeInput = (EditText) v.findViewById(R.id.etAddClientpostcode);
		countryInput = (EditText) v.findViewById(R.id.etAddClientcountry);
		phoneInput = (EditText) v.findViewById(R.id.etAddClientphonenumber);
		passwordInput = (EditText) v.findViewById(R.id.etAddClientpassword);
		addButton = (Button) v.findViewById(R.id.bAddClient);
		cancelButton = (Button) v.findViewById(R.id.bCancelAddClient);
		addButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * The email check here only marks the field with an error. Whether the client is sent is
	 * decided again in onClick.
	 */
	private void readFields() {
		firstNameText = firstNameInput.getText().toString().trim();
		lastNameText = lastNameInput.getText().toString().trim();
		emailText = emailInput.getText().toString().trim();
		if (!EmailValidator.isValidEmail(emailText))
			emailInput.setError("Email Invalid");
		addressText = addressInput.getText().toString().trim();
		cityText = cityInput.getText().toString().trim();
		stateText = stateInput.getText().toString().trim();
		postcodeText = postcodeInput.getText().toString().trim();
		countryText = countryInput.getText().toString().trim();
		phoneText = phoneInput.getText().toString().trim();
		passwordText = passwordInput.getText().toString().trim();
	}

	/**
	 * Because readFields trims, a field that holds only spaces counts as empty. For example, "  "
	 * becomes "" and the check fails.
	 */
	private boolean validateFields() {
		boolean validated = true;

		if (firstNameText.isEmpty() || lastNameText.isEmpty()
				|| emailText.isEmpty() || addressText.isEmpty()
				|| cityText.isEmpty() || stateText.isEmpty()
				|| postcodeText.isEmpty() || countryText.isEmpty()
				|| phoneText.isEmpty() || passwordText.isEmpty()) {

			validated = false;
		}
		return validated;
	}

	/**
	 * The progress dialog is shown before the permission check, so the denied branch has to
	 * dismiss it itself.
	 */
	private void submitClient() {
		ProgressDialogHelper.showProgress(activity);
		AddClientListener submitClientListener = new AddClientListener(this);

		ErrorListener er = ErrorListeners.createDismissingErrorListener(activity);
		// No JSON body is passed, because AddClientRequest overrides getBody with form data.
		JSONObject jsonObject = null;

		AddClientRequest r = new AddClientRequest(this, Request.Method.POST, apiClient.getApiEndpoint(),
				jsonObject, submitClientListener, er);
		if (PermissionHelper.hasPermission(activity, "addclient")) {
		AppController.getInstance().addToRequestQueue(r);}
		else {
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getResources()
					.getString(R.string.permission_denied)).show();
		}
	}

	protected void clearFields() {
		firstNameInput.setText("");
		lastNameInput.setText("");
		emailInput.setText("");
		addressInput.setText("");
		cityInput.setText("");
		stateInput.setText("");
		postcodeInput.setText("");
		countryInput.setText("");
		phoneInput.setText("");
		passwordInput.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bAddClient:

			readFields();
			// Both checks must pass for the empty branch to fall through to submitClient after the
			// if-else.
			if (validateFields() && EmailValidator.isValidEmail(emailText)){
				
				
			
			} else {
				Toast.makeText(
						activity,
						activity.getResources().getString(
								R.string.please_fill_all_values),
						Toast.LENGTH_LONG).show();
				// Breaking here leaves the switch before submitClient, so nothing is sent when a
				// field is empty or the email is invalid.
				break;
			}

			submitClient();
			break;

		case R.id.bCancelAddClient:
			// Cancel pops this fragment off the back stack right away, without sending anything.
			this.getFragmentManager().popBackStackImmediate();

			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_addclient, container, false);
		bindViews(v);
		// The session is created here, after the views are bound, and it must exist before any
		// click can call submitClient.
		apiClient = new WhmcsSession(activity);

		return v;
	}
}
