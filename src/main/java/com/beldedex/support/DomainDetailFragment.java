/*
 * Shows one client domain in an editable form and sends edits and domain actions to the server API
 * through Volley. newInstance stores the domain in a static field. onCreateView then binds the
 * views, fills them from that domain and, when logged in, fetches the name servers. onClick routes
 * each tappable view: save runs collectFields, which copies the form into string and flag fields,
 * and then queues UpdateDomainRequest. Register queues its request at once, while transfer, renew,
 * EPP and lock first go through a confirm dialog. Every request class builds its body from this
 * fragment's apiClient and fields when Volley sends it, so these must be set before anything is
 * queued.
 */
package com.beldedex.support;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;
import com.beldedex.model.ClientDomain;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ConfirmDialog;
import com.beldedex.util.DatePickerHelper;
import com.beldedex.util.DateUtils;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;

import java.util.Arrays;
import java.util.List;

public class DomainDetailFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set by newInstance and read by every request class through the class name, so all instances
	 * share the domain from the most recent newInstance call.
	 */
	static ClientDomain clientDomain;

	/**
	 * Created in onCreateView. Every action method calls getApiEndpoint on it, and the request
	 * classes call buildQuery on it, so no action may run before onCreateView.
	 */
	WhmcsSession apiClient;

	//editText fields

	EditText domainName,
	firstPaymentAmount,
	recurringAmount,
	nameServer1,
	nameServer2,
	subscriptionId,
	paymentMethod,
	registrationPeriod,
	registrar;

	Spinner statusSpinner;

	//check boxes

	CheckBox dnsManagementBox,
	emailForwardingBox,
	idProtectionBox,
	doNotRenewBox;
	
	TextView registerLink, transferLink, renewLink, eppLink;
	Button saveButton, cancelButton, lockStatusButton;

	//Date textviews

	TextView registrationDateView,
	nextDueDateView,
	expiryDateView;

	//Field strings

	String domainText,
	firstPaymentText,
	recurringText,
	nameServer1Text,
	nameServer2Text,
	regDateText,
	nextDueDateText,
	expiryDateText,
	subscriptionIdText,
	registrarText,
	registrationPeriodText,
	paymentMethodText,
	statusText;

	/**
	 * Baseline written by NameServersResponseHandler. Both start as empty strings so
	 * UpdateDomainRequest can compare them with the edited fields even when no fetch ever
	 * succeeded.
	 */
	String fetchedNameServer1 = "", fetchedNameServer2 = "";

	/**
	 * Filled from the check boxes by collectFields and null until then; toFlagString unboxes them,
	 * so they must be set before an update is sent.
	 */
	Boolean dnsManagementFlag, emailForwardingFlag, idProtectionFlag, doNotRenewFlag;
	/**
	 * Only the title goes into the arguments bundle; the domain is held in the static clientDomain
	 * field instead.
	 */
	public static DomainDetailFragment newInstance(ClientDomain clientDomain) {
		DomainDetailFragment  domainDetailFragment = new DomainDetailFragment();
		Bundle args = new Bundle();


		args.putString("title", AppController.getAppContext().getString(R.string.domain_details));
		DomainDetailFragment.clientDomain  = clientDomain;

		domainDetailFragment.setArguments(args);

		return domainDetailFragment;
	}

	/**
	 * Lets the package's request classes turn a flag into its API value through the private
	 * toFlagString.
	 */
	static String flagStringFor(DomainDetailFragment fragment, Boolean t){
		return fragment.toFlagString(t);
	}

	/**
	 * true gives enable and false gives disable. A null flag throws on unboxing, which is why
	 * collectFields has to run first.
	 */
	private String toFlagString(Boolean t){
		return (t)?"enable":"disable";

	}

	/**
	 * Copies the current form into the fields that UpdateDomainRequest.getBody reads. onClick
	 * calls it right before saveDomain, so the body reflects the edits at the moment save is
	 * tapped.
	 */
	private void collectFields(){
		domainText = domainName.getText().toString().trim();
		firstPaymentText = firstPaymentAmount.getText().toString().trim();
		recurringText =  recurringAmount.getText().toString().trim();
		nameServer1Text = nameServer1.getText().toString().trim();
		nameServer2Text = nameServer2.getText().toString().trim();

		regDateText = registrationDateView.getText().toString().trim();
		// The date views show dd MMM yyyy, as written by fillFields or the date picker, and the
		// API receives yyyyMMdd, so the text is reformatted between the two patterns.
		regDateText = DateUtils.reformatDate(regDateText, "dd MMM yyyy", "yyyyMMdd");


		nextDueDateText = nextDueDateView.getText().toString().trim();
		nextDueDateText = DateUtils.reformatDate(nextDueDateText, "dd MMM yyyy", "yyyyMMdd");

		expiryDateText = expiryDateView.getText().toString().trim();
		// fillFields shows N/A when the stored expiry holds 0000-00-00, so N/A is mapped back to
		// that marker rather than being parsed as a date.
		if(expiryDateText.contains("N/A")){
			expiryDateText = "0000-00-00";
		}else{
			expiryDateText = DateUtils.reformatDate(expiryDateText, "dd MMM yyyy", "yyyyMMdd");
		}
		
		subscriptionIdText = subscriptionId.getText().toString().trim();
		registrarText = registrar.getText().toString().trim();
		registrationPeriodText = registrationPeriod.getText().toString().trim();
		paymentMethodText = paymentMethod.getText().toString().trim();
		// The spinner's selected text is sent as the status unchanged, so the entries of the
		// domainstatus array are what the server receives.
		statusText = statusSpinner.getSelectedItem().toString();
		dnsManagementFlag = dnsManagementBox.isChecked();
		emailForwardingFlag = emailForwardingBox.isChecked();
		idProtectionFlag = idProtectionBox.isChecked();
		doNotRenewFlag = doNotRenewBox.isChecked();
	}

	/**
	 * Every clickable view, including the three date views, uses this fragment as its listener,
	 * and onClick tells them apart by view id.
	 */
	private void bindViews(View view) {
		domainName = (EditText) view.findViewById(R.id.etClientDomain);
		firstPaymentAmount = (EditText) view.findViewById(R.id.etClientDomainFirstPayment);
		recurringAmount = (EditText) view.findViewById(R.id.etClientDomainRecurring);
		nameServer1 = (EditText) view.findViewById(R.id.etClientDomainNameServer1);
		nameServer2 = (EditText) view.findViewById(R.id.etClientDomainNameServer2);
		subscriptionId = (EditText) view.findViewById(R.id.etClientDomainSubscriptionID);
		paymentMethod = (EditText) view.findViewById(R.id.etClientDomainPaymentMethod);
		registrationPeriod = (EditText) view.findViewById(R.id.etClientDomainRegistrationPeriod);
		registrar = (EditText) view.findViewById(R.id.etClientDomainRegistrar);

		statusSpinner = (Spinner) view.findViewById(R.id.spClientDomainStatus);

		dnsManagementBox = (CheckBox) view.findViewById(R.id.cbDNSManagement);
		emailForwardingBox = (CheckBox) view.findViewById(R.id.cbEmailForwording);
		idProtectionBox = (CheckBox) view.findViewById(R.id.cbIDProtection);
		doNotRenewBox = (CheckBox) view.findViewById(R.id.cbDisableAutoRenew);

		registerLink = (TextView) view.findViewById(R.id.tvClientDomainRegister);
		transferLink = (TextView) view.findViewById(R.id.tvClientDomainTransfer);
		renewLink = (TextView) view.findViewById(R.id.tvClientDomainRenew);
		eppLink = (TextView) view.findViewById(R.id.tvClientDomainEPPCode);
		
		saveButton = (Button) view.findViewById(R.id.bDomainSaveChanges);
		cancelButton = (Button) view.findViewById(R.id.bDomainCancelChanges);
		lockStatusButton = (Button) view.findViewById(R.id.bDomainUpdateLockStatus);
		
		lockStatusButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		registerLink.setOnClickListener(this);
		transferLink.setOnClickListener(this);
		renewLink.setOnClickListener(this);
		eppLink.setOnClickListener(this);


		registrationDateView = (TextView) view.findViewById(R.id.tvClientDomainRegistrationDate);
		nextDueDateView = (TextView) view.findViewById(R.id.tvClientDomainNextDueDate);
		expiryDateView = (TextView) view.findViewById(R.id.tvClientDomainExpiryDate);

		registrationDateView.setOnClickListener(this);
		nextDueDateView.setOnClickListener(this);
		expiryDateView.setOnClickListener(this);

	}
	/**
	 * Any value containing on counts as set. A null value throws, so each flag field of the domain
	 * must be non-null before fillFields runs.
	 */
	private Boolean parseFlag(String s){
		return  (s.contains("on"))? true : false ;
	}
	/**
	 * Reverses collectFields. Stored dates in yyyy-MM-dd are shown as dd MMM yyyy, and an expiry
	 * holding 0000-00-00 is shown as N/A. The name-server fields are not filled here;
	 * fetchNameServers does that.
	 */
	private void fillFields(){
		//fill the fields from the selected domain
		domainName.setText(clientDomain.domainName);
		firstPaymentAmount.setText(clientDomain.firstPaymentAmount);
		recurringAmount.setText(clientDomain.recurringAmount);
		registrationDateView.setText(DateUtils.reformatDate(clientDomain.regDate, "yyyy-MM-dd", "dd MMM yyyy"));
		nextDueDateView.setText(DateUtils.reformatDate(clientDomain.nextDueDate, "yyyy-MM-dd", "dd MMM yyyy"));
		subscriptionId.setText(clientDomain.subscriptionId);
		paymentMethod.setText(clientDomain.paymentMethod);
		registrar.setText(clientDomain.registrar);
		registrationPeriod.setText(clientDomain.regPeriod);
		if(clientDomain.expiryDate.contains("0000-00-00")){
			expiryDateView.setText("N/A");
		}else{
			expiryDateView.setText(DateUtils.reformatDate(clientDomain.expiryDate, "yyyy-MM-dd", "dd MMM yyyy"));
		}


		//Set up the spinner for domain status
		String[] domainStatus = getResources().getStringArray(R.array.domainstatus);
		List<String> stringList = Arrays.asList(domainStatus);
		// indexOf needs an exact, case-sensitive match with an entry of the domainstatus array;
		// with no match it returns -1.
		statusSpinner.setSelection(stringList.indexOf(clientDomain.status));

		//set up the check boxes
		dnsManagementBox.setChecked(parseFlag(clientDomain.dnsManagement));
		emailForwardingBox.setChecked(parseFlag(clientDomain.emailForwarding));
		idProtectionBox.setChecked(parseFlag(clientDomain.idProtection));
		doNotRenewBox.setChecked(parseFlag(clientDomain.doNotRenew));
	}
	
	/**
	 * The order of the two items matters, because LockStatusDialogListener maps position 0 to lock
	 * and position 1 to unlock.
	 */
	private void showLockDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.select_status));
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				activity,
				android.R.layout.simple_list_item_1,
				new String[] {activity.getString(R.string.lock), activity.getString(R.string.unlock)}
				);
		
		builder.setAdapter(arrayAdapter, new LockStatusDialogListener(DomainDetailFragment.this));

		builder.create().show();
	}
	/**
	 * Pattern shared by every action below: show progress, build the callback and request, then
	 * queue the request only if PermissionHelper grants the named permission. When it is denied,
	 * the progress is dismissed and a permission_denied dialog is shown. status is 1 from
	 * LockConfirmListener and 0 from UnlockConfirmListener.
	 */
	final void  setLockStatus(String status){
		
		ProgressDialogHelper.showProgress(activity);
		DomainLockResponseListener loadCallback = new DomainLockResponseListener(this ,status);

		DomainLockRequest request = new DomainLockRequest(this ,Request.Method.POST,
				apiClient.getApiEndpoint(), null,
				loadCallback,
				ErrorListeners.createDismissingErrorListener(activity) ,status);
		

		// The request is built before the check, but nothing goes out unless it is added to the
		// queue.
		if(PermissionHelper.hasPermission(activity, "domainupdatelockingstatus") ){
			AppController.getInstance().addToRequestQueue(request);

		}else{
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
		}
	}
	/**
	 * Called by TransferConfirmListener after confirmation and checked against domaintransfer.
	 */
	final void transferDomain(){


		ProgressDialogHelper.showProgress(activity);
		DomainTransferResponseListener loadCallback = new DomainTransferResponseListener(this);

		DomainTransferRequest request = new DomainTransferRequest(this ,Request.Method.POST,
				apiClient.getApiEndpoint(), null,
				loadCallback,
				ErrorListeners.createDismissingErrorListener(activity) );

		if(PermissionHelper.hasPermission(activity, "domaintransfer") ){
			AppController.getInstance().addToRequestQueue(request);
		}else{
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
		}

	}
	
	/**
	 * Called by EppConfirmListener after confirmation and checked against domainrequestepp.
	 */
	final void requestEpp(){

		ProgressDialogHelper.showProgress(activity);
		EppRequestResponseListener loadCallback = new EppRequestResponseListener(this);

		EppCodeRequest request = new EppCodeRequest(this ,Request.Method.POST,
				apiClient.getApiEndpoint(), null,
				loadCallback,
				ErrorListeners.createDismissingErrorListener(activity) );
		if( PermissionHelper.hasPermission(activity, "domainrequestepp") ){

			AppController.getInstance().addToRequestQueue(request);
		}
		else{
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
		}
	}
	
	/**
	 * Called by RenewConfirmListener after confirmation and checked against domainrenew.
	 */
	final void renewDomain(){

		ProgressDialogHelper.showProgress(activity);
		RenewResponseHandler loadCallback = new RenewResponseHandler(this);

		RenewRequest request = new RenewRequest(this ,Request.Method.POST,
				apiClient.getApiEndpoint(), null,
				loadCallback,
				ErrorListeners.createDismissingErrorListener(activity) );

		if( PermissionHelper.hasPermission(activity, "domainrenew") ){

			AppController.getInstance().addToRequestQueue(request);
		}
		else{
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
		}
	}


	/**
	 * Unlike the actions, this shows no progress and checks no permission. It uses
	 * createErrorListener rather than the dismissing variant, and NameServersResponseHandler fills
	 * both the name-server fields and the fetched baseline.
	 */
	private void fetchNameServers(){


		NameServersResponseHandler loadCallback = new NameServersResponseHandler(this);

		NameServersRequest request = new NameServersRequest(this, Request.Method.POST,
				apiClient.getApiEndpoint(), null,
				loadCallback,
				ErrorListeners.createErrorListener(activity));

		AppController.getInstance().addToRequestQueue(request);
	}

	/**
	 * UpdateDomainRequest reads the fields set by collectFields when the request is sent, so this
	 * must follow collectFields.
	 */
	private void saveDomain(){
		ProgressDialogHelper.showProgress(activity);
		UpdateResponseHandler loadCallback = new UpdateResponseHandler(this);

		UpdateDomainRequest updateRequest = new UpdateDomainRequest(this, Request.Method.POST, 
				apiClient.getApiEndpoint(), null, 
				loadCallback, 
				ErrorListeners.createDismissingErrorListener(activity));

		if( PermissionHelper.hasPermission(activity, "updateclientdomain") ){

			AppController.getInstance().addToRequestQueue(updateRequest);
		}
		else{
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
		}


	}

	/**
	 * Unlike transfer, renew and EPP, registration needs no confirm dialog and runs as soon as the
	 * link is tapped.
	 */
	private void registerDomain(){
		ProgressDialogHelper.showProgress(activity);
		RegisterResponseHandler loadCallback = new RegisterResponseHandler(this);

		RegisterDomainRequest registerRequest = new RegisterDomainRequest(this, Request.Method.POST, 
				apiClient.getApiEndpoint(), null, 
				loadCallback, 
				ErrorListeners.createDismissingErrorListener(activity));

		if( PermissionHelper.hasPermission(activity, "domainregister") ){

			AppController.getInstance().addToRequestQueue(registerRequest);
		}
		else{
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
		}
	}



	@Override
	public void onClick(View v) {
		// Register and save act at once. Transfer, renew and EPP open ConfirmDialog, whose
		// listener calls the matching method only on a confirmed choice. The lock button first
		// asks whether to lock or unlock.
		switch (v.getId()) {
		case R.id.tvClientDomainRegistrationDate:
			DatePickerHelper.showDatePicker(registrationDateView, activity);
			break;
		case R.id.tvClientDomainNextDueDate:
			DatePickerHelper.showDatePicker(nextDueDateView, activity);
			break;
		case R.id.tvClientDomainExpiryDate: 
			DatePickerHelper.showDatePicker(expiryDateView, activity);
			break;
		case R.id.bDomainUpdateLockStatus:
			showLockDialog();
			break;
		case R.id.tvClientDomainRegister:
			registerDomain();
			break;
		case R.id.tvClientDomainTransfer:
			ConfirmDialog.showConfirmDialog(activity, new TransferConfirmListener(this));
			break;
		case R.id.tvClientDomainRenew:
			ConfirmDialog.showConfirmDialog(activity, new RenewConfirmListener(this));
			break;
		case R.id.tvClientDomainEPPCode:
			ConfirmDialog.showConfirmDialog(activity, new EppConfirmListener(this));
			break;
		case R.id.bDomainSaveChanges:
			collectFields();
			saveDomain();
			break;
		case R.id.bDomainCancelChanges:
			// Cancel sends nothing and hands over to the activity's back handling.
			activity.onBackPressed();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//inflate the layout file into the container
		View rootView = inflater.inflate(R.layout.fragment_view_edit_client_domain, container, false);

		// apiClient must exist before fetchNameServers, because NameServersRequest reads it when
		// building its body.
		apiClient = new WhmcsSession(activity);

		bindViews(rootView);

		// fillFields needs the views bound first and reads the static clientDomain, so newInstance
		// must already have set it.
		fillFields();

		// Without a login no fetch is queued, so the name-server fields stay as inflated and the
		// fetched baseline stays empty.
		if(apiClient.isLoggedIn()){

			fetchNameServers();
		}
		return rootView;
	}
}
