/*
 * Shows the support departments in a list. onCreateView builds the list view, adapter and API
 * session, then starts a load at once. loadDepartments shows a progress dialog and, when the
 * getsupportdepartments permission is held, queues a DepartmentsListRequest.
 * SupportDepartmentsFragmentResponseListener writes the reply into the shared departments list,
 * and the error listener is given the empty view and a no-department text.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.adapter.SupportDepartmentAdapter;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class SupportDepartmentsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * This is the same list object handed to the adapter, so entries the response listener appends
     * appear after notifyDataSetChanged.
     */
    ArrayList departments;
    SupportDepartmentAdapter adapter;
    ListView listView;
    /**
     * DepartmentsListRequest reads this builder when its body is built.
     */
    WhmcsSession urlBuilder;
    TextView emptyView;
    /**
     * Holds the server's message from the last error result.
     */
    String errorMessage;
    /**
     * Set to TRUE by loadDepartments; the response listener sets it back to FALSE.
     */
    Boolean loading = Boolean.FALSE;
    /**
     * Created along with the field, so it already exists when onCreateView queues the first
     * request.
     */
    com.android.volley.Response.Listener responseListener = new SupportDepartmentsFragmentResponseListener(this);

    public static SupportDepartmentsFragment newInstance() {
    	SupportDepartmentsFragment fragment = new SupportDepartmentsFragment();
    	Bundle bundle = new Bundle();
        bundle.putString("title", AppController.getInstance().getString(R.string.support_departments));
        fragment.setArguments(bundle);
    	return fragment;
    }
    
    private void loadDepartments() {
		ProgressDialogHelper.showProgress(activity);
    	loading = Boolean.TRUE;
        // The request is built before the permission check, so the check only decides whether it
        // is queued.
        DepartmentsListRequest request = new DepartmentsListRequest(this, Request.Method.POST, urlBuilder.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_department_found)));
        // Without the permission nothing is sent: the progress dialog closes, and both a dialog
        // and the empty view report the refusal.
        if (PermissionHelper.hasPermission(activity, "getsupportdepartments")) {
        	AppController.getInstance().addToRequestQueue(request);
        } else {
        	ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
        	emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
        }
    	
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_support_department, container, false);
    	
    	listView = (ListView) view.findViewById(R.id.lvSupportDepartment);
    	emptyView = (TextView)view.findViewById(android.R.id.empty);
    	
    	// The empty view starts blank, so no "not found" text shows while the first load is
    	// pending.
    	emptyView.setText("");
    	listView.setEmptyView(emptyView);
    	
    	// urlBuilder, departments and adapter must exist before loadDepartments runs, because the
    	// request body and the response listener read them.
    	urlBuilder = new WhmcsSession(activity);
    	departments = new ArrayList();
    	adapter = new SupportDepartmentAdapter(activity, departments);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
    	loadDepartments();
    	
    	return view;
    }
    
	/**
	 * Tapping a department has no effect.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long itemId) {
	}

}
