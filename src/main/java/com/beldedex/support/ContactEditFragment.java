/*
 * Edits one client contact. onCreateView fills the text fields and checkboxes from the contact
 * held in the static field. Pressing save reads the views back into plain fields and posts an
 * update. The contact comes in through newInstance and is kept in a static field, not the
 * arguments Bundle, so every instance shows whichever contact was passed most recently. A save
 * runs readInputs, then collectCheckboxes, then queues a ContactUpdateRequest; its getBody reads
 * those fields when the request is sent, and ContactUpdateListener handles the reply. Permissions
 * travel as a comma-separated token string, parsed by containsText on load and rebuilt by
 * buildPermissionsString on save.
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

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.beldedex.model.Contact;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.EmailValidator;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactEditFragment extends BaseFragment implements OnClickListener {

	/**
	 * Bound in bindViews; populateFields writes the contact into them and readInputs reads them
	 * back, trimmed.
	 */
	EditText firstNameEdit;
	EditText lastNameEdit;
	EditText emailEdit;
	EditText addressEdit;

	EditText cityEdit;
	EditText stateEdit;
	EditText postcodeEdit;
	EditText countryEdit;
	EditText phoneEdit;
	EditText passwordEdit;

	/**
	 * The six email-preference boxes and subAccountCheck load from 0/1 flags through isFlagSet.
	 * The eleven boxes from masterAccountCheck through placeOrderUpgradeCheck load from permission
	 * tokens through containsText.
	 */
	CheckBox generalCheck;
	CheckBox invoicesCheck;
	CheckBox supportCheck;
	CheckBox productCheck;
	CheckBox domainCheck;
	CheckBox affiliateCheck;
	CheckBox masterAccountCheck;
	CheckBox manageContactsCheck;
	CheckBox productServicesCheck;
	CheckBox modifyPasswordsCheck;
	CheckBox viewDomainCheck;
	CheckBox domainSettingCheck;
	CheckBox payInvoicesCheck;
	CheckBox openTicketsCheck;
	CheckBox manageAffiliateCheck;
	CheckBox viewEmailCheck;
	CheckBox placeOrderUpgradeCheck;
	CheckBox subAccountCheck;

	Button saveButton;
	Button cancelButton;

	/**
	 * Created in onCreateView; it supplies the API endpoint for saveContact and the base query
	 * that ContactUpdateRequest.getBody extends.
	 */
	WhmcsSession endpoints;

	/**
	 * Snapshot of the trimmed text fields taken by readInputs. ContactUpdateRequest reads these
	 * fields, not the views, so they must be refreshed before each save.
	 */
	String firstName;
	String lastName;
	String email;
	String address;

	String city;
	String state;
	String postcode;
	String country;
	String phone;
	String password;

	/**
	 * Boxed copies of the checkbox states made by collectCheckboxes; they stay null until it runs,
	 * and ContactUpdateRequest unboxes them.
	 */
	Boolean generalEmails;
	Boolean invoiceEmails;
	Boolean supportEmails;
	Boolean productEmails;
	Boolean domainEmails;
	Boolean affiliateEmails;

	Boolean masterAccountFlag;
	Boolean manageContactsFlag;
	Boolean productServicesFlag;
	Boolean modifyPasswordsFlag;
	Boolean viewDomainFlag;
	Boolean domainSettingFlag;
	Boolean payInvoicesFlag;
	Boolean openTicketsFlag;
	Boolean manageAffiliateFlag;
	Boolean viewEmailFlag;
	Boolean placeOrderUpgradeFlag;

	Boolean subAccountFlag;

	/**
	 * The contact's permission string as loaded; saving rebuilds the string from permissionFlags
	 * instead of editing this one.
	 */
	String permissions;

	/**
	 * Static, so it is shared by every instance and replaced by each newInstance call;
	 * ContactUpdateRequest reads its id directly from the class.
	 */
	static Contact contact;

	/**
	 * Rebuilt on every save by collectCheckboxes; each position's meaning is set by the case
	 * numbers in buildPermissionsString.
	 */
	ArrayList<Boolean> permissionFlags;

	/**
	 * Only the title goes into the arguments Bundle; the contact is stored in the static field,
	 * which populateFields reads when the view is made.
	 */
	public static ContactEditFragment newInstance(Contact contactInfo) {
		ContactEditFragment fragment = new ContactEditFragment();
		Bundle args = new Bundle();
		args.putString("title", AppController.getAppContext().getString(R.string.view_edit_contact));
		contact = contactInfo;
		fragment.setArguments(args);
		return fragment;
	}

	// Builds a comma separated permission list; the list index selects the permission name
	String buildPermissionsString(ArrayList<Boolean> checkboxes) {
		String permission = "";
		for (int i = 0; i < checkboxes.size(); i++) {
			// Unboxes each Boolean; a position with no case below, 11 or beyond, adds nothing.
			if (checkboxes.get(i) != false) {
				switch (i) {
				case 0:
					permission += "profile,";
					break;
				case 1:
					permission += "contacts,";
					break;
				case 2:
					permission += "products,";
					break;
				case 3:
					permission += "manageproducts,";
					break;
				case 4:
					permission += "domains,";
					break;
				case 5:
					permission += "managedomains,";
					break;
				case 6:
					permission += "invoices,";
					break;
				case 7:
					permission += "tickets,";
					break;
				case 8:
					permission += "affiliates,";
					break;
				case 9:
					permission += "emails,";
					break;
				case 10:
					permission += "orders,";
					break;
				}
			}
		}
		// Drops the trailing comma. With true flags only at 0 and 6, the loop gives
		// "profile,invoices," and this gives "profile,invoices". With no true flags the string
		// stays empty, because every appended name is longer than two characters.
		if (permission.length() > 2) {
			permission = permission.substring(0, permission.length() - 1);
		}
		return permission;
	}

	/**
	 * Trims every field. An invalid email only gets an error mark here; onClick decides whether to
	 * send. The password box is never prefilled, so password stays empty unless the user types
	 * one.
	 */
	private void readInputs() {
		firstName = firstNameEdit.getText().toString().trim();
		lastName = lastNameEdit.getText().toString().trim();

		email = emailEdit.getText().toString().trim();
		if (!EmailValidator.isValidEmail(email)) {
			emailEdit.setError(activity.getString(R.string.email_invalid));
		}

		address = addressEdit.getText().toString().trim();

		city = cityEdit.getText().toString().trim();
		state = stateEdit.getText().toString().trim();
		postcode = postcodeEdit.getText().toString().trim();
		country = countryEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();

		password = passwordEdit.getText().toString().trim();
	}

	/**
	 * Both buttons use this fragment as listener, and onClick tells them apart by view id. Must
	 * run before populateFields, which writes into these views.
	 */
	private void bindViews(View parentView) {
		firstNameEdit = (EditText) parentView.findViewById(R.id.etContactfirstname);
		lastNameEdit = (EditText) parentView.findViewById(R.id.etContactlastname);
		emailEdit = (EditText) parentView.findViewById(R.id.etContactEmail);
		addressEdit = (EditText) parentView.findViewById(R.id.etContactAddress);

		cityEdit = (EditText) parentView.findViewById(R.id.etContactCity);
		stateEdit = (EditText) parentView.findViewById(R.id.etContactState);
		postcodeEdit = (EditText) parentView.findViewById(R.id.etContactPostcode);
		countryEdit = (EditText) parentView.findViewById(R.id.etContactCountry);
		phoneEdit = (EditText) parentView.findViewById(R.id.etContactPhonenumber);
		passwordEdit = (EditText) parentView.findViewById(R.id.etContactPassword);

		generalCheck = (CheckBox) parentView.findViewById(R.id.cbGeneral);
		invoicesCheck = (CheckBox) parentView.findViewById(R.id.cbInvoices);
		supportCheck = (CheckBox) parentView.findViewById(R.id.cbSupport);
		productCheck = (CheckBox) parentView.findViewById(R.id.cbProduct);
		domainCheck = (CheckBox) parentView.findViewById(R.id.cbDomain);
		affiliateCheck = (CheckBox) parentView.findViewById(R.id.cbAffiliate);
		subAccountCheck = (CheckBox) parentView.findViewById(R.id.cbActivateSubAccount);

		masterAccountCheck = (CheckBox) parentView.findViewById(R.id.cbMasterAccount);
		manageContactsCheck = (CheckBox) parentView.findViewById(R.id.cbManageContacts);
		productServicesCheck = (CheckBox) parentView.findViewById(R.id.cbProductAndServices);
		modifyPasswordsCheck = (CheckBox) parentView.findViewById(R.id.cbModifyProductPasswords);
		viewDomainCheck = (CheckBox) parentView.findViewById(R.id.cbViewDomain);
		domainSettingCheck = (CheckBox) parentView.findViewById(R.id.cbDomainSetting);
		payInvoicesCheck = (CheckBox) parentView.findViewById(R.id.cbPayInvoices);
		openTicketsCheck = (CheckBox) parentView.findViewById(R.id.cbOpenSupportTickets);
		manageAffiliateCheck = (CheckBox) parentView.findViewById(R.id.cbManageAffiliateAccount);
		viewEmailCheck = (CheckBox) parentView.findViewById(R.id.cbViewEmail);
		placeOrderUpgradeCheck = (CheckBox) parentView.findViewById(R.id.cbPlaceOrderUpgrade);

		saveButton = (Button) parentView.findViewById(R.id.bContactSaveChanges);
		cancelButton = (Button) parentView.findViewById(R.id.bContactCancelChanges);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Tests whether text is one of the comma-separated items of the permission string.
	 */
	private boolean containsText(String permissons, String text) {
		// Matches whole items only: in "manageproducts,domains", "products" is not found, while
		// "manageproducts" and "domains" are.
		if (Arrays.asList(permissons.split(",")).contains(text))
			return true;
		else
			return false;
	}

	/**
	 * Copies every checkbox state into the Boolean fields that ContactUpdateRequest later sends;
	 * must run after readInputs and before saveContact.
	 */
	private void collectCheckboxes() {
		generalEmails = generalCheck.isChecked();
		invoiceEmails = invoicesCheck.isChecked();
		supportEmails = supportCheck.isChecked();
		productEmails = productCheck.isChecked();
		domainEmails = domainCheck.isChecked();
		affiliateEmails = affiliateCheck.isChecked();

		masterAccountFlag = masterAccountCheck.isChecked();
		manageContactsFlag = manageContactsCheck.isChecked();
		productServicesFlag = productServicesCheck.isChecked();
		modifyPasswordsFlag = modifyPasswordsCheck.isChecked();
		viewDomainFlag = viewDomainCheck.isChecked();
		domainSettingFlag = domainSettingCheck.isChecked();
		payInvoicesFlag = payInvoicesCheck.isChecked();
		openTicketsFlag = openTicketsCheck.isChecked();
		manageAffiliateFlag = manageAffiliateCheck.isChecked();
		viewEmailFlag = viewEmailCheck.isChecked();
		placeOrderUpgradeFlag = placeOrderUpgradeCheck.isChecked();

		subAccountFlag = subAccountCheck.isChecked();

		// Order matches the indices used in buildPermissionsString
		permissionFlags = new ArrayList<Boolean>();
		permissionFlags.add(masterAccountFlag);
		permissionFlags.add(manageContactsFlag);
		permissionFlags.add(productServicesFlag);
		permissionFlags.add(modifyPasswordsFlag);
		permissionFlags.add(viewDomainFlag);
		permissionFlags.add(domainSettingFlag);
		permissionFlags.add(payInvoicesFlag);
		permissionFlags.add(openTicketsFlag);
		permissionFlags.add(manageAffiliateFlag);
		permissionFlags.add(viewEmailFlag);
		permissionFlags.add(placeOrderUpgradeFlag);
		permissionFlags.add(masterAccountFlag);
	}

	/**
	 * Tests for "0" before "1". So "1" gives true, "0" gives false, and any text holding a 0, or
	 * holding neither digit, gives false.
	 */
	private boolean isFlagSet(String flag) {
		if (flag.contains("0"))
			return false;
		else if (flag.contains("1"))
			return true;
		else
			return false;
	}

	/**
	 * Fills every view except the password from the static contact. Each permission box is ticked
	 * when its token is a whole item of the contact's permission string; these are the same tokens
	 * buildPermissionsString writes back.
	 */
	private void populateFields() {
		firstNameEdit.setText(contact.firstName);
		lastNameEdit.setText(contact.lastName);
		emailEdit.setText(contact.email);
		addressEdit.setText(contact.address);

		cityEdit.setText(contact.city);
		stateEdit.setText(contact.state);
		postcodeEdit.setText(contact.postcode);
		countryEdit.setText(contact.country);
		phoneEdit.setText(contact.phoneNumber);

		permissions = contact.permissions;
		masterAccountCheck.setChecked(containsText(permissions, "profile"));
		manageContactsCheck.setChecked(containsText(permissions, "contacts"));
		productServicesCheck.setChecked(containsText(permissions, "products"));
		modifyPasswordsCheck.setChecked(containsText(permissions, "manageproducts"));
		viewDomainCheck.setChecked(containsText(permissions, "domains"));
		domainSettingCheck.setChecked(containsText(permissions, "managedomains"));
		payInvoicesCheck.setChecked(containsText(permissions, "invoices"));
		openTicketsCheck.setChecked(containsText(permissions, "tickets"));
		manageAffiliateCheck.setChecked(containsText(permissions, "affiliates"));
		viewEmailCheck.setChecked(containsText(permissions, "emails"));
		placeOrderUpgradeCheck.setChecked(containsText(permissions, "orders"));

		generalCheck.setChecked(isFlagSet(contact.generalEmails));
		invoicesCheck.setChecked(isFlagSet(contact.invoiceEmails));
		supportCheck.setChecked(isFlagSet(contact.supportEmails));
		productCheck.setChecked(isFlagSet(contact.productEmails));
		domainCheck.setChecked(isFlagSet(contact.domainEmails));
		affiliateCheck.setChecked(isFlagSet(contact.affiliateEmails));
		subAccountCheck.setChecked(isFlagSet(contact.subAccount));
	}

	/**
	 * Shows progress and pairs the request with the dismissing error listener. The POST body comes
	 * from ContactUpdateRequest.getBody, not from the null JSON argument.
	 */
	private void saveContact() {
		ProgressDialogHelper.showProgress(activity);
		Listener<JSONObject> updateListener = new ContactUpdateListener(this);
		ContactUpdateRequest apiRequest = new ContactUpdateRequest(this, Method.POST, endpoints.getApiEndpoint(), null, updateListener,
				ErrorListeners.createDismissingErrorListener(activity));
		AppController.getInstance().addToRequestQueue(apiRequest);
	}

	@Override
	public void onClick(View view) {
		// Save reads the fields and checkboxes first, because the request body is built from them.
		// An invalid email blocks the request and marks the field. Cancel goes back without
		// sending anything.
		switch (view.getId()) {
		case R.id.bContactSaveChanges:
			readInputs();
			collectCheckboxes();
			if (EmailValidator.isValidEmail(email)) {
				saveContact();
			} else {
				emailEdit.setError(activity.getString(R.string.email_invalid));
			}

			break;
		case R.id.bContactCancelChanges:
			activity.onBackPressed();
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_view_edit_client_contact, container, false);
		endpoints = new WhmcsSession(activity);
		bindViews(parentView);
		// Reads the static contact, so newInstance must have set it before this view is made.
		populateFields();
		return parentView;
	}

}
