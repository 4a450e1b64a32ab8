/*
 * Shows one client's details in an editable form and lets the user save, close or delete the
 * client, or open related screens. onCreateView reads the client id, binds views, and creates the
 * session and the shared clientDetails map. onStart then loads details through
 * ClientDetailsRequest, whose listener fills the map and calls populateFields. Save copies the
 * form into string fields that UpdateClientRequest reads later in getBody. The options menu routes
 * delete and close through confirm listeners that read this fragment's fields.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ConfirmDialog;
import com.beldedex.util.EmailValidator;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ClientEditFragment extends BaseFragment implements View.OnClickListener{

	
	
	EditText firstNameField, lastNameField,companyNameField, emailField,
			addressField, cityField, postCodeField, countryField,
			phoneField, passwordField, creditField;
	/**
	 * These hold a snapshot of the form taken by readFormFields. UpdateClientRequest reads them
	 * when Volley builds the body, so they must be set before saveClient queues the request.
	 */
	String firstName, lastName;
	String companyName, email, address1, city, postCode, country, phoneNumber,password, credit, status;
	/**
	 * The flag boxes are display-only: bindViews disables them, populateFields sets them from the
	 * loaded flags, and UpdateClientRequest sends none of them.
	 */
	CheckBox  taxExemptCheck,lateFeesCheck,overdueNoticeCheck
			,separateInvoicesCheck,disableAutoCcCheck,emailOptOutCheck
			,overrideAutoCloseCheck;
	
	Spinner   statusSpinner;
	/**
	 * Read from the arguments bundle, so every request and confirm listener reads its own
	 * instance's id.
	 */
	int clientId;
	WhmcsSession apiSettings;
	/**
	 * A raw map that ClientDetailsResponseListener fills with string values keyed by API field
	 * name; populateFields and the menu items read it back.
	 */
	Map clientDetails;
	Button cancelButton, saveButton;


	/**
	 * Looks up every view in the inflated layout and wires both buttons to this fragment's
	 * onClick. It must run before populateFields, which dereferences these fields.
	 */
	private void bindViews(View v) {
		firstNameField = (EditText) v.findViewById(R.id.etFirstName);
		lastNameField = (EditText) v.findViewById(R.id.etLastName);
		companyNameField = (EditText) v.findViewById(R.id.etCompanyName);
		emailField = (EditText) v.findViewById(R.id.etEmail);
		addressField = (EditText) v.findViewById(R.id.etAddressLine1);
		cityField = (EditText) v.findViewById(R.id.etCity);
		postCodeField = (EditText) v.findViewById(R.id.etPostCode);
		countryField = (EditText) v.findViewById(R.id.etCountry);
		phoneField = (EditText) v.findViewById(R.id.etPhoneNumber);
		passwordField = (EditText) v.findViewById(R.id.etPassword);
		creditField = (EditText) v.findViewById(R.id.etCredit);
		
		statusSpinner = (Spinner) v.findViewById(R.id.spStatus);
		
		taxExemptCheck = (CheckBox) v.findViewById(R.id.cbTextexempt);
		lateFeesCheck = (CheckBox) v.findViewById(R.id.cbLateFees);
		overdueNoticeCheck = (CheckBox) v.findViewById(R.id.cbOverDueNotice);
		separateInvoicesCheck= (CheckBox) v.findViewById(R.id.cbSeprateInvoices);
		disableAutoCcCheck= (CheckBox) v.findViewById(R.id.cbDisableautocc);
		emailOptOutCheck= (CheckBox) v.findViewById(R.id.cbEmailoptout);
		overrideAutoCloseCheck= (CheckBox) v.findViewById(R.id.cbOverrideAutoClose);
		
		
		saveButton = (Button) v.findViewById(R.id.bSaveChanges);
		cancelButton = (Button) v.findViewById(R.id.bCancelChanges);
		
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		//disable Cbs
		
		taxExemptCheck.setEnabled(false);
		lateFeesCheck.setEnabled(false);
		overdueNoticeCheck.setEnabled(false);
		separateInvoicesCheck.setEnabled(false);
		disableAutoCcCheck.setEnabled(false);
		emailOptOutCheck.setEnabled(false);
		overrideAutoCloseCheck.setEnabled(false);

	}


    /**
     * The id is stored as an argument, which onCreateView reads back into clientId; the title
     * string is resolved once, at creation, from the app context.
     */
    public static ClientEditFragment newInstance(int id) {
        ClientEditFragment fragment = new ClientEditFragment();  
        Bundle args = new Bundle();
        args.putString("title", AppController.getAppContext().getString(R.string.view_edit_client));
        args.putInt("clientId", id);
        fragment.setArguments(args);      
        return fragment;
    }
	
	/**
	 * Copies trimmed form text into the string fields. An invalid email only sets an error hint
	 * here; onClick repeats the check to decide whether to save.
	 */
	private void readFormFields() {
		firstName = firstNameField.getText().toString().trim();
		lastName = lastNameField.getText().toString().trim();
		companyName = companyNameField.getText().toString().trim();
		email = emailField.getText().toString().trim();
		if(!EmailValidator.isValidEmail(email)) {
			emailField.setError(activity.getString(R.string.email_invalid));
		}
		address1 =  addressField.getText().toString().trim();
		city = cityField.getText().toString().trim();
		postCode = postCodeField.getText().toString().trim();
		country = countryField.getText().toString().trim();
		phoneNumber =  phoneField.getText().toString().trim();
		password = passwordField.getText().toString().trim();
		credit = creditField.getText().toString().trim();
		status = statusSpinner.getSelectedItem().toString();
	}
	/**
	 * A flag counts as set when its text contains on or 1, so on, 1 and 10 all read as true and 0
	 * or an empty string read as false; a null value throws NullPointerException.
	 */
	private boolean parseFlag(String value){
		return value.contains("on") || value.contains("1");
	}

	
	/**
	 * Shows progress before queueing the request; the response listener or the dismissing error
	 * listener then hides it.
	 */
	private void loadClientDetails() {
		ProgressDialogHelper.showProgress(activity);
		ClientDetailsResponseListener listener = new ClientDetailsResponseListener(this);
		ClientDetailsRequest request = new ClientDetailsRequest(this,
				Request.Method.POST, apiSettings.getApiEndpoint(), null, listener,
				ErrorListeners.createDismissingErrorListener(activity));
		AppController.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * The request is built before the updateclient permission check. Without the permission it is
	 * never queued, and the progress shown just above is dismissed.
	 */
	private void saveClient() {
		ProgressDialogHelper.showProgress(activity);
		UpdateClientResponseListener listener = new UpdateClientResponseListener(this);
		UpdateClientRequest request = new UpdateClientRequest(this,
				Request.Method.POST, apiSettings.getApiEndpoint(), null, listener,
				ErrorListeners.createDismissingErrorListener(activity));
		if (PermissionHelper.hasPermission(activity, "updateclient")) {
			AppController.getInstance().addToRequestQueue(request);
		} else {
			ProgressDialogHelper.dismissProgress();
			ErrorDialog dlg = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
			dlg.show();
		}
	}
	
	/**
	 * Needs every key that ClientDetailsResponseListener stores. A missing flag value throws in
	 * parseFlag.
	 */
	public void populateFields() {
		firstNameField.setText((CharSequence)clientDetails.get("firstname"));
		lastNameField.setText((CharSequence)clientDetails.get("lastname"));
		companyNameField.setText((CharSequence)clientDetails.get("companyname"));
		emailField.setText((CharSequence)clientDetails.get("email"));
		addressField.setText((CharSequence)clientDetails.get("address1"));
		cityField.setText((CharSequence)clientDetails.get("city"));
		postCodeField.setText((CharSequence)clientDetails.get("postcode"));
		countryField.setText((CharSequence)clientDetails.get("country"));
		phoneField.setText((CharSequence)clientDetails.get("phonenumber"));
		creditField.setText((CharSequence)clientDetails.get("creditbalance"));
		// The status must equal an entry of R.array.clientstatus (Active, Inactive, Closed).
		statusSpinner.setSelection(Arrays.asList(activity.getResources().getStringArray(R.array.clientstatus)).indexOf(clientDetails.get("status")));
		// Each flag string goes through parseFlag, so a stored on checks its box and an empty
		// string leaves it unchecked.
		emailOptOutCheck.setChecked(parseFlag((String)clientDetails.get("emailoptout")));
		overdueNoticeCheck.setChecked(parseFlag((String)clientDetails.get("overideduenotices")));
		overrideAutoCloseCheck.setChecked(parseFlag((String)clientDetails.get("overrideautoclose")));
		taxExemptCheck.setChecked(parseFlag((String)clientDetails.get("taxexempt")));
		separateInvoicesCheck.setChecked(parseFlag((String)clientDetails.get("separateinvoices")));
		disableAutoCcCheck.setChecked(parseFlag((String)clientDetails.get("disableautocc")));
		lateFeesCheck.setChecked(parseFlag((String)clientDetails.get("latefeeoveride")));
	}
	
	@Override
	public void onClick(View v) {
		// Saving proceeds only with a valid email. readFormFields has already set the same error
		// hint on failure, so the else branch sets it again.
		switch (v.getId()) {
		case R.id.bSaveChanges:
			readFormFields();
			if(EmailValidator.isValidEmail(email)) {
				saveClient();
			} else {
				emailField.setError(activity.getString(R.string.email_invalid));
			}
			break;
			
		case R.id.bCancelChanges:
			// Cancel discards edits by popping this fragment off the back stack at once.
			getFragmentManager().popBackStackImmediate();
			break;
			
		}


	}
	






	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater ) {
		// Inflates the shared client list menu; onPrepareOptionsMenu then hides its add item for
		// this screen.
		inflater.inflate(R.menu.client_list_options, menu);

		super.onCreateOptionsMenu(menu,inflater);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		clientId = getArguments().getInt("clientId");
		View root =  inflater.inflate(R.layout.fragment_view_edit_client, container, false);
		bindViews(root);
		// The session and map are created here, before onStart can run loadClientDetails; a
		// recreated view starts with an empty map until that load completes.
		apiSettings = new WhmcsSession(activity);
		clientDetails = new HashMap();
		setHasOptionsMenu(true);
       

        return root;
    }
    
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
		// Delete and close only open a confirm dialog; the listener performs the action after the
		// user agrees.
		case R.id.menu_item2:
			ConfirmDialog.showConfirmDialog(activity, new DeleteClientConfirmListener2(this));
			break;
		case R.id.menu_item3:
			ConfirmDialog.showConfirmDialog(activity, new CloseClientConfirmListener2(this));
			break;
	
		// These items open related screens for this client by id. Billable items and notes also
		// get a name built from clientDetails; before details load, both values are null and the
		// name becomes the text null null.
		case R.id.menu_item4:
			ContactSearchFragment contactSearchFragment = ContactSearchFragment.newInstance(clientId);
			navigationCallbacks.showFragment(contactSearchFragment,false);
			
			break;

		case R.id.menu_item5:
			ProductServicesFragment productSearchFragment = ProductServicesFragment.newInstanceForClient(clientId);
			navigationCallbacks.showFragment(productSearchFragment,false);
			break;
		case R.id.menu_item6:
			ClientDomainsFragment clientDomainsFragment = ClientDomainsFragment.newInstance(clientId);
			navigationCallbacks.showFragment(clientDomainsFragment,false);
			break;
		case R.id.menu_item7:
			EditBillableItemFragment billableFragment= EditBillableItemFragment.newInstance(clientId,(String)clientDetails.get("firstname")+" "+(String)clientDetails.get("lastname"));
			navigationCallbacks.showFragment(billableFragment,false);
			break;		
		case R.id.menu_item8:
			InvoicesFragment invoiceFragment = InvoicesFragment.newInstanceForClient(clientId);
			navigationCallbacks.showFragment(invoiceFragment,false);
			break;
		case R.id.menu_item9:	
			ClientEmailsFragment clientEmailsFragment = ClientEmailsFragment.newInstanceForClient(clientId);
			navigationCallbacks.showFragment(clientEmailsFragment,false);
			break;
		case R.id.menu_item10:	
			AddNoteFragment addNoteFragment= AddNoteFragment.newInstance(clientId,(String)clientDetails.get("firstname")+" "+(String)clientDetails.get("lastname"));
			navigationCallbacks.showFragment(addNoteFragment,false);
			break;
	
		}
		
		// Every item also goes to the superclass, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPrepareOptionsMenu (Menu menu) {
		// Hides the add item from the shared menu; if findItem returned null, setVisible would
		// throw.
		MenuItem itemAdd = menu.findItem(R.id.menu_item1);
		itemAdd.setVisible(false);
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Details reload on every onStart, so returning to this fragment refreshes the form and
		// overwrites unsaved edits. Without a login only a toast appears and the form stays empty.
		if (apiSettings.isLoggedIn()) {
			loadClientDetails();
		} else {
			Toast.makeText(activity, activity.getString(R.string.error_check_server_settings),
					Toast.LENGTH_LONG).show();
		}
	}

 
}
