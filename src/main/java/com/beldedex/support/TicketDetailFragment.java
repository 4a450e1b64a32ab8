/*
 * Shows one support ticket and lets the user reply, change its department, status or priority,
 * open a new ticket, or close it. onCreateView reads ticketId from the arguments, binds views and
 * click handlers, creates the list adapters and calls loadTicket. loadTicket's
 * TicketDetailResponseListener fills ticket and replies and renders them. Each remote call follows
 * the same pattern: show progress, build a Volley request given this fragment, attach a response
 * listener and queue it, sometimes behind a PermissionHelper check. The listeners write back into
 * these package-private fields, so the view and list fields must be set before any request is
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.model.Admin;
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

public class TicketDetailFragment extends BaseFragment implements android.view.View.OnClickListener {
    /**
     * Holds ClientAddress entries; ReplyActionListener reads a department name from here by index.
     */
    ArrayList departments;
    ArrayAdapter departmentAdapter;
    ArrayAdapter statusAdapter;
    List departmentNames;
    TextView clientName;
    TextView priorityView;
    TextView departmentView;
    TextView statusView;
    TextView subjectView;
    Button replyButton;
    Button createButton;
    Button closeButton;
    ArrayList replies;
    String ticketId;
    int selectedIndex = 0;
    SupportTicket ticket;
    WhmcsSession apiHelper;
    LinearLayout repliesContainer;
    /**
     * Holds NameValuePair entries; ReplyActionListener reads a status name from here by index.
     */
    ArrayList statuses;
    Admin admin;
    /**
     * Built at construction from the application context, so AppController must be initialised
     * before any instance is created. Index 0, 1 and 2 hold low, medium and high, which are the
     * indices ReplyActionListener uses for kind 2.
     */
    String[] priorities = new String[]{AppController.getAppContext().getString(R.string.low), AppController.getAppContext().getString(R.string.medium), AppController.getAppContext().getString(R.string.high)};
    List statusNames;

    private void bindViews(View view) {

        repliesContainer = (LinearLayout) view.findViewById(R.id.llSupportReplies);
        // New ticket and list objects are created each time the view is bound, so a recreated view
        // does not start with the previous view's replies.
        ticket = new SupportTicket();
        replies = new ArrayList();
        departments = new ArrayList();
        statuses = new ArrayList();
        // Set here, before onCreateView calls loadTicket, because every request reads its endpoint
        // from apiHelper.
        apiHelper = new WhmcsSession(activity);
        clientName = (TextView) view.findViewById(R.id.tvSupportDetailClientName);
        priorityView = (TextView) view.findViewById(R.id.tvSupportDetailPriority);
        statusView = (TextView) view.findViewById(R.id.tvSupportDetailStatus);
        departmentView = (TextView) view.findViewById(R.id.tvSupportDetailDepartment);
        subjectView = (TextView) view.findViewById(R.id.tvSupportDetailSubject);
        replyButton = (Button) view.findViewById(R.id.bSupportDetailReply);
        createButton = (Button) view.findViewById(R.id.bSupportDetailCreate);
        closeButton = (Button) view.findViewById(R.id.bSupportDetailClose);
        replyButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        departmentView.setOnClickListener(this);
        priorityView.setOnClickListener(this);
        statusView.setOnClickListener(this);
    }

    public static TicketDetailFragment newInstance(String id) {
        TicketDetailFragment ticketDetailFragment = new TicketDetailFragment();
        Bundle arg = new Bundle();
        arg.putString("title", AppController.getAppContext().getString(R.string.support_ticket));
        arg.putString("ticketId", id);
        ticketDetailFragment.setArguments(arg);
        return ticketDetailFragment;
    }

    /**
     * Needs bindViews to have run first, since it reads apiHelper and its listener writes into
     * ticket, replies and the bound views.
     */
    final void loadTicket() {
        ProgressDialogHelper.showProgress(activity);
        TicketDetailResponseListener l1 = new TicketDetailResponseListener(this);

        com.android.volley.toolbox.JsonObjectRequest ticketRequest = new GetTicketRequest(this, Request.Method.POST, apiHelper.getApiEndpoint(), null, l1, ErrorListeners.createDismissingErrorListener(activity));

        // Without the getticket permission nothing is queued, so progress is dismissed here
        // instead of by a listener.
        if (PermissionHelper.hasPermission(activity, "getticket"))
            AppController.getInstance().addToRequestQueue(ticketRequest);
        else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
        }
    }

    /**
     * Queued with no permission check, and a new request is started each time the department
     * dialog is opened.
     */
    private void loadDepartments() {
        ProgressDialogHelper.showProgress(activity);
        SupportDepartmentsResponseListener l1 = new SupportDepartmentsResponseListener(this);

        com.android.volley.toolbox.JsonObjectRequest request = new GetSupportDepartmentsRequest(this, Request.Method.POST, apiHelper.getApiEndpoint(), null, l1, ErrorListeners.createDismissingErrorListener(activity));
        AppController.getInstance().addToRequestQueue(request);
    }

    private void showStatusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.change_status));
        // The dialog is shown first and the statuses request is queued after it, so the list
        // starts with whatever statusNames holds at that moment.
        builder.setAdapter(statusAdapter, new SelectStatusClickListener(this));
        AlertDialog alert = builder.create();
        // Touching outside does not dismiss the dialog; the user has to pick an item or press
        // back.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        loadSupportStatuses();
    }

    private void showDepartmentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.change_department));
        builder.setAdapter(departmentAdapter, new SelectDeptClickListener(this));
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        // As with statuses, loading starts only after the dialog is already on screen.
        loadDepartments();
    }

    private void showPriorityDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.change_priority));
        // The adapter is built directly over priorities, so row position i shows priorities[i].
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, priorities);
        builder.setAdapter(adapter, new SelectPriorityClickListener(this));
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void loadSupportStatuses() {
        ProgressDialogHelper.showProgress(activity);
        TicketStatusesResponseListener l = new TicketStatusesResponseListener(this);

        com.android.volley.toolbox.JsonObjectRequest request = new GetSupportStatusesRequest(this, Request.Method.POST, apiHelper.getApiEndpoint(), null, l, ErrorListeners.createDismissingErrorListener(activity));
        AppController.getInstance().addToRequestQueue(request);
    }

    private void showReplyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.message_to_reply));

        View inflatedLayout = View.inflate(activity, R.layout.view_dialog_reply_message, null);
        builder.setView(inflatedLayout);

        final EditText message = (EditText) inflatedLayout.findViewById(R.id.etMessage);
        builder.setPositiveButton(activity.getString(R.string.reply), new TextInputClickListener(this, message));
        builder.setNegativeButton(activity.getString(R.string.cancel), new NoOpClickListener(this));
        builder.show();
    }

    protected void closeTicket() {
        ProgressDialogHelper.showProgress(activity);
        AddTicketReplyResponseListener l = new AddTicketReplyResponseListener(this);

        // Without the permission the request is built but never queued, and progress is dismissed
        // so that it does not stay open.
        com.android.volley.toolbox.JsonObjectRequest request = new CloseTicketRequest (this, Request.Method.POST, apiHelper.getApiEndpoint(), null, l, ErrorListeners.createDismissingErrorListener(activity));
        if (PermissionHelper.hasPermission(activity, "getticket"))
            AppController.getInstance().addToRequestQueue(request);
        else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
        }
    }

    /**
     * The same kind and index are passed to both the request and ReplyActionListener, so the value
     * sent and the value later shown come from the same list entry. No permission check is made
     * before queueing.
     */
    protected void changeTicketProperty(int index, int kind) {
        ProgressDialogHelper.showProgress(activity);
        ReplyActionListener l = new ReplyActionListener(this, kind, index);

        com.android.volley.toolbox.JsonObjectRequest request = new UpdateTicketRequest (this, Request.Method.POST, apiHelper.getApiEndpoint(), null, l, ErrorListeners.createDismissingErrorListener(activity), kind, index);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Gated on the getticket permission, as loadTicket and closeTicket are.
     */
    protected void sendReply(String reply) {
        ProgressDialogHelper.showProgress(activity);
        UpdateTicketResponseListener l = new UpdateTicketResponseListener(this);

        com.android.volley.toolbox.JsonObjectRequest request = new AddTicketReplyRequest(this, Request.Method.POST, apiHelper.getApiEndpoint(), null, l, ErrorListeners.createDismissingErrorListener(activity), reply);

        if (PermissionHelper.hasPermission(activity, "getticket"))
            AppController.getInstance().addToRequestQueue(request);
        else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks come from the three buttons and the three detail text views registered in
        // bindViews.
        switch (view.getId()) {
            case R.id.tvSupportDetailPriority:
                showPriorityDialog();
                return;
            case R.id.tvSupportDetailDepartment:
                showDepartmentDialog();
                return;
            case R.id.tvSupportDetailStatus:
                showStatusDialog();
                return;
            case R.id.bSupportDetailReply:
                showReplyDialog();
                return;
            case R.id.bSupportDetailCreate: {
                OpenTicketPage f = OpenTicketPage.newInstance();
                navigationCallbacks.showFragment(f, false);
                return;
            }
            case R.id.bSupportDetailClose:
                // Close does not call closeTicket directly; it first shows a confirmation dialog
                // with a ReloadOnTrueListener bound to this fragment.
                ConfirmDialog.showConfirmDialog(activity, new ReloadOnTrueListener(this));
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedState) {
        // The arguments must have been set, as newInstance does; without them getArguments returns
        // null and this line throws.
        ticketId = getArguments().getString("ticketId");
        View view = inflator.inflate(R.layout.fragment_support_ticket_detail_page, container, false);
        // bindViews must run before loadTicket, which reads apiHelper and whose listener fills the
        // views that are bound here.
        bindViews(view);
        statusNames = new ArrayList();
        departmentNames = new ArrayList();
        // Both adapters wrap the name lists created just above, so whatever is added to
        // statusNames or departmentNames is what the dialogs list.
        departmentAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, departmentNames);
        statusAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, statusNames);
        loadTicket();
        // The host activity must be a MainActivity or this cast fails. loadTicket has only queued
        // its request, and Volley delivers responses on the main thread, so admin is set before
        // any response is handled.
        admin = ((MainActivity) activity).admin;
        return view;
    }
}
