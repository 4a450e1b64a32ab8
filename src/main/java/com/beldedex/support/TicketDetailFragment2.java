/*
 * Shows one support ticket and lets the user reply, close it, open a new ticket, or change its
 * status, priority or department. The ticket arrives through the fragment arguments. onCreateView
 * binds the views, fills them from that copy, and then queues loadTicket. Each action shows the
 * shared progress dialog and queues a Volley request paired with a handler that takes this
 * fragment as owner. Ticket loading, closing and replying are only queued when the getticket
 * permission is held. Loading departments, loading statuses and field changes are queued without a
 * check.
 */
package com.beldedex.support;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.model.Admin;
import com.beldedex.model.ClientAddress;
import com.beldedex.model.ClientContact;
import com.beldedex.model.NameValuePair;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.SupportTicket;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ConfirmDialog;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class TicketDetailFragment2 extends BaseFragment implements View.OnClickListener {
	/**
	 * Session that gives the endpoint for every request built here. It is created in bindViews, so
	 * no request can be queued before that runs.
	 */
	WhmcsSession helper;
	TextView clientNameText, priorityText, statusText, departmentText, subjectText;
	Button replyButton, createButton, closeButton;
	LinearLayout repliesContainer;
	SupportTicket ticketDetail;
	ArrayList<ClientAddress> departments;
	/**
	 * departments and replies are created empty in bindViews. ticketDetail is likewise replaced
	 * there with an empty SupportTicket.
	 */
	ArrayList<ClientContact> replies;
	/**
	 * departmentList and statusList are the lists behind departmentAdapter and statusAdapter, so
	 * each picker shows whatever those lists hold when it is drawn.
	 */
	List departmentList, statusList;
	/**
	 * statuses is created empty in onCreateView, separate from the statusList shown in the picker.
	 */
	ArrayList<NameValuePair> statuses;
	ArrayAdapter departmentAdapter, statusAdapter;
	/**
	 * Priority labels in the order low, medium, high, read from resources when the fragment object
	 * is built. AppController's context must therefore be available before newInstance is called.
	 */
	String[] priorityLabels = { AppController.getAppContext().getString(R.string.low), AppController.getAppContext().getString(R.string.medium), AppController.getAppContext().getString(R.string.high) };
	/**
	 * Read back from the arguments in onCreateView. populateDetails reads it from here.
	 */
	public SupportTicket ticket;
	/**
	 * Assigned twice: first a new Admin in bindViews, then the host activity's admin at the end of
	 * onCreateView.
	 */
	Admin admin;
	
	public static TicketDetailFragment2 newInstance(SupportTicket supportTicket) {
		TicketDetailFragment2 ticketDetailFragment2 = new TicketDetailFragment2();
		// Kept in the arguments, because onCreateView reads it back for populateDetails.
		Bundle args = new Bundle();
		args.putString("title", AppController.getAppContext().getString(R.string.support_ticket));
		args.putSerializable("ticket", supportTicket);
		ticketDetailFragment2.setArguments(args);
		return ticketDetailFragment2;
	}
	
	/**
	 * Creates the per-view state and sends clicks from all three buttons and the three tappable
	 * fields to onClick. It must run before populateDetails or any request, because helper is made
	 * here.
	 */
	private void bindViews(View v) {
		admin = new Admin();
		repliesContainer = (LinearLayout) v.findViewById(R.id.llSupportReplies);
		ticketDetail = new SupportTicket();
		replies = new ArrayList();
		departments = new ArrayList();
		helper = new WhmcsSession(activity);
		clientNameText = (TextView) v.findViewById(R.id.tvSupportDetailClientName);
		priorityText = (TextView) v.findViewById(R.id.tvSupportDetailPriority);
		statusText = (TextView) v.findViewById(R.id.tvSupportDetailStatus);
		departmentText = (TextView) v.findViewById(R.id.tvSupportDetailDepartment);
		subjectText = (TextView) v.findViewById(R.id.tvSupportDetailSubject);
		replyButton = (Button) v.findViewById(R.id.bSupportDetailReply);
		createButton = (Button) v.findViewById(R.id.bSupportDetailCreate);
		closeButton = (Button) v.findViewById(R.id.bSupportDetailClose);
		replyButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		departmentText.setOnClickListener(this);
		priorityText.setOnClickListener(this);
		statusText.setOnClickListener(this);
	}
	
	/**
	 * Fills client name, priority, status and subject from the ticket read out of the arguments,
	 * so ticket must already be set when this runs.
	 */
	private void populateDetails() {
		clientNameText.setText(ticket.name);
		priorityText.setText(ticket.priority);
		statusText.setText(ticket.status);
		subjectText.setText(ticket.subject);
	}
	
	/**
	 * The picker is shown over statusAdapter before the statuses are even requested, so it can
	 * open with no entries.
	 */
	private void showStatusDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.change_status));
		builder.setAdapter(statusAdapter, new StatusPickListener(this));
		AlertDialog dialog = builder.create();
		// Only a tap outside is ignored. The dialog closes through a pick or the usual cancel
		// path.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		loadStatuses();
	}
	
	/**
	 * Works like the status picker: the dialog opens over departmentAdapter first, and then the
	 * departments are requested.
	 */
	private void showDepartmentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.change_department));
		builder.setAdapter(departmentAdapter, new DeptPickListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		loadDepartments();
	}
	
	/**
	 * Unlike status and department, the options here are the fixed local priorityLabels, so no
	 * request is made.
	 */
	private void showPriorityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.change_priority));
		builder.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, priorityLabels), new PriorityPickListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Queued without a permission check. A transport error only dismisses the progress dialog
	 * through the shared dismissing listener.
	 */
	private void loadDepartments() {
		ProgressDialogHelper.showProgress(activity);
		
		DepartmentsResponseHandler responseHandler = new DepartmentsResponseHandler(this);
		
		DepartmentsRequest request = new DepartmentsRequest(this, Request.Method.POST, helper.getApiEndpoint(), null, responseHandler, ErrorListeners.createDismissingErrorListener(activity));
		
		AppController.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Fetches the full ticket from the server. If getticket is not permitted, the progress dialog
	 * just shown is dismissed and a permission error is shown instead.
	 */
	final void loadTicket() {
		ProgressDialogHelper.showProgress(activity);
		
		TicketDetailResponseHandler responseHandler = new TicketDetailResponseHandler(this);
		
		TicketDetailRequest request = new TicketDetailRequest(this, Request.Method.POST, helper.getApiEndpoint(), null, responseHandler, ErrorListeners.createDismissingErrorListener(activity));
		
		if (PermissionHelper.hasPermission(activity, "getticket")) {
			AppController.getInstance().addToRequestQueue(request);
		} else {
			ProgressDialogHelper.dismissProgress();
			ErrorDialog dialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
			dialog.show();
		}
	}
	
	/**
	 * The message field is handed to the Reply button's listener, which gets the dialog's
	 * EditText. The Cancel button gets a separate listener that holds this fragment.
	 */
	private void showReplyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.message_to_reply));
		View view = View.inflate(activity, R.layout.view_dialog_reply_message, null);
		builder.setView(view);
		EditText messageEditText = (EditText) view.findViewById(R.id.etMessage);
		builder.setPositiveButton(activity.getString(R.string.reply), new SubjectInputListener(this, messageEditText));
		builder.setNegativeButton(activity.getString(R.string.cancel), new CancelDialogListener2(this));
		builder.show();
	}
	
	/**
	 * Queued without a permission check, like loadDepartments.
	 */
	private void loadStatuses() {
		ProgressDialogHelper.showProgress(activity);
		
		SupportStatusesResponseHandler responseHandler = new SupportStatusesResponseHandler(this);
		
		SupportStatusesRequest request = new SupportStatusesRequest(this, Request.Method.POST, helper.getApiEndpoint(), null, responseHandler, ErrorListeners.createDismissingErrorListener(activity));
		
		AppController.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * Queued only when getticket is permitted. Otherwise the progress dialog is dismissed and a
	 * permission error is shown.
	 */
	protected void closeTicket() {
		ProgressDialogHelper.showProgress(activity);
		
		CloseTicketResponseHandler responseHandler = new CloseTicketResponseHandler(this);
		
		CloseTicketRequest2 request = new CloseTicketRequest2(this, Request.Method.POST, helper.getApiEndpoint(), null, responseHandler, ErrorListeners.createDismissingErrorListener(activity));
		
		if (PermissionHelper.hasPermission(activity, "getticket")) {
			AppController.getInstance().addToRequestQueue(request);
		} else {
			ProgressDialogHelper.dismissProgress();
			
			ErrorDialog dialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
			dialog.show();
		}
	}
	
	/**
	 * The same which and action values are passed to both the request and its handler, in that
	 * order after the listeners. No permission check is made here.
	 */
	protected void changeTicketField(final int action, final int which) {
		ProgressDialogHelper.showProgress(activity);
		
		UpdateTicketFieldResponseHandler responseHandler = new UpdateTicketFieldResponseHandler(this, which, action);
		
		UpdateTicketFieldRequest request = new UpdateTicketFieldRequest(this, Request.Method.POST, helper.getApiEndpoint(), null, responseHandler, ErrorListeners.createDismissingErrorListener(activity), which, action);
		
		AppController.getInstance().addToRequestQueue(request);
	}
	
	/**
	 * The typed message travels in the request itself. Queuing is gated on getticket, as in
	 * loadTicket and closeTicket.
	 */
	protected void sendReply(String message) {
		ProgressDialogHelper.showProgress(activity);
		
		AddReplyResponseHandler responseHandler = new AddReplyResponseHandler(this);
		
		AddReplyRequest request = new AddReplyRequest(this, Request.Method.POST, helper.getApiEndpoint(), null, responseHandler, ErrorListeners.createDismissingErrorListener(activity), message);
		
		if (PermissionHelper.hasPermission(activity, "getticket")) {
			AppController.getInstance().addToRequestQueue(request);
		} else {
			ProgressDialogHelper.dismissProgress();
			
			ErrorDialog dialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
			dialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		// One handler serves all six views wired in bindViews. Close asks for confirmation through
		// ConfirmListener first. Reply opens a message dialog. Create shows OpenTicketPage. The
		// three text fields open their pickers.
		int id = v.getId();
		switch (id) {
			case R.id.bSupportDetailCreate:
				OpenTicketPage openTicketPage = OpenTicketPage.newInstance();
				navigationCallbacks.showFragment(openTicketPage, false);
				break;
			case R.id.bSupportDetailClose:
				ConfirmDialog.showConfirmDialog(activity, new ConfirmListener(this));
				break;
			case R.id.bSupportDetailReply:
				showReplyDialog();
				break;
			case R.id.tvSupportDetailStatus:
				showStatusDialog();
				break;
			case R.id.tvSupportDetailPriority:
				showPriorityDialog();
				break;
			case R.id.tvSupportDetailDepartment:
				showDepartmentDialog();
				break;
			default:
				break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ticket must be read before bindViews and populateDetails, because populateDetails uses
		// it at once.
		ticket = (SupportTicket) getArguments().getSerializable("ticket");
		View view = inflater.inflate(R.layout.fragment_support_ticket_detail_page, container, false);
		bindViews(view);
		// These lists must exist before the adapters below wrap them.
		statusList = new ArrayList();
		statuses = new ArrayList();
		departmentList = new ArrayList();
		departmentAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, departmentList);
		statusAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, statusList);
		populateDetails();
		// The full load starts only after the header has been filled from the argument copy, so
		// the fields are not blank while the request is out.
		loadTicket();
		// Replaces the Admin made in bindViews. The cast requires the host activity to be a
		// MainActivity.
		admin = ((MainActivity) activity).admin;
		return view;
	}
}
