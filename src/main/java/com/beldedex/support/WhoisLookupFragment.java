/*
 * Runs a WHOIS lookup for a typed domain name and shows whether the name is available. A click on
 * the check button trims the input and rejects an empty name with a toast. Otherwise it posts a
 * DomainWhoisRequest with a DomainWhoisListener that receives this fragment. showResult renders
 * the status and whoisText fields into two text views, onStop empties them, and bindViews copies
 * their current values into a rebuilt view.
 */
package com.beldedex.support;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

public class WhoisLookupFragment extends BaseFragment implements View.OnClickListener{

	EditText domainInput;
	Button checkButton;
	TextView statusView;
	TextView whoisView;
	String domainName;
	WhmcsSession api;
	/**
	 * Within this class these fields are only read, or emptied in onStop.
	 */
	String status;
	String whoisText;

	public static WhoisLookupFragment newInstance() {
		WhoisLookupFragment fragment = new WhoisLookupFragment();
		Bundle args = new Bundle();
		args.putString("title", AppController.getAppContext().getString(R.string.whois_lookup_title));
		fragment.setArguments(args);
		return fragment;
	}

	public WhoisLookupFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_domain_whois_lookup,container, false);
		api = new WhmcsSession(activity);
		bindViews(rootView);
		return rootView;
	}

	private void bindViews(View rootView) {
		checkButton = ((Button) rootView.findViewById(R.id.bWhoisLookupCheck));
		domainInput = ((EditText) rootView.findViewById(R.id.etWhoDomainName));
		statusView = ((TextView) rootView.findViewById(R.id.tvWhoDomainStatus));
		whoisView = ((TextView) rootView.findViewById(R.id.tvWhoDomainWhois));
		checkButton.setOnClickListener(this);
		statusView.setText(status);
		this.whoisView.setText(whoisText);
	}

	private void readDomainInput() {
		// trim() makes input of only spaces count as empty, so isInputValid rejects it.
		domainName = domainInput.getText().toString().trim();
	}

	private boolean isInputValid() {
		return !domainName.isEmpty();
	}

	private void checkDomain() {
		ProgressDialogHelper.showProgress(activity);
		DomainWhoisListener listener = new DomainWhoisListener(this);
		DomainWhoisRequest jsonReq = new DomainWhoisRequest(this, Request.Method.POST, api.getApiEndpoint(), 
				null, listener, ErrorListeners.createDismissingErrorListener(activity));

		// Queued only with the domainwhois permission; without it the progress dialog closes and a
		// permission dialog appears.
		if (PermissionHelper.hasPermission(activity, "domainwhois")) {
			AppController.getInstance().addToRequestQueue(jsonReq);
		}else{
			ProgressDialogHelper.dismissProgress();
			String message = activity.getString(R.string.permission_denied);
			new ErrorDialog(activity, message).show();
		}
	}

	protected void showResult() {
		this.whoisView.setText("");
		this.statusView.setText("");
		// A status containing "unavailable" shows the WHOIS text and the negative message in red.
		// Any other status shows only the positive message in green and leaves the WHOIS view
		// blank.
		if (status.contains("unavailable")) {
			// strip HTML tags from the whois output
			this.whoisView.setText(this.whoisText.replaceAll("\\<.*?>",""));
			this.statusView.setText(activity.getString(R.string.whois_lookup_result_negative));
			this.statusView.setTextColor(Color.parseColor("#FF003A"));
		}else{
			this.statusView.setText(activity.getString(R.string.whois_lookup_result_positive));
			this.statusView.setTextColor(Color.parseColor("#67971A"));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bWhoisLookupCheck:
			readDomainInput();
			if(isInputValid()){
				checkDomain();
			}else{
				Toast.makeText(activity, activity.getString(R.string.please_fill_domain_name), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Emptying these means a view rebuilt later by bindViews starts blank instead of showing
		// the old result.
		status="";
		whoisText="";
		this.statusView.setText("");
		this.whoisView.setText("");
	}
	
}
