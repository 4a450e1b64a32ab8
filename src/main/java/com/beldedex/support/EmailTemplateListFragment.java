/*
 * Shows the email templates in a list. onCreateView sets up the list, its empty view and an
 * adapter over templates, then loadTemplates posts a getemailtemplates request;
 * EmailTemplatesResponseHandler appends the parsed templates and notifies the adapter. Without the
 * getemailtemplates permission, no request is queued: a dialog and the empty view report the
 * denial instead.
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
import com.beldedex.adapter.EmailTemplateAdapter;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class EmailTemplateListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set true when a load starts; the response handler sets it back to false on every path.
     */
    Boolean loading = false;
    WhmcsSession api;
    /**
     * Filled with TicketInfo entries by EmailTemplatesResponseHandler. The adapter wraps this same
     * list, so new entries show after notifyDataSetChanged without a new adapter.
     */
    ArrayList templates;
    EmailTemplateAdapter adapter;
    ListView listView;
    TextView emptyView;
    /**
     * Holds the last error message the server returned, set by the response handler.
     */
    String error;

    /**
     * The title argument is taken from the app's string resources at creation time.
     */
    public static EmailTemplateListFragment newInstance() {
        EmailTemplateListFragment fragment = new EmailTemplateListFragment();
        Bundle args = new Bundle();
        args.putString("title", AppController.getAppContext().getString(R.string.email_templates));
        fragment.setArguments(args);
        return fragment;
    }

    private void loadTemplates() {
        // The progress dialog is shown before the permission check, so the denied branch has to
        // dismiss it itself.
        ProgressDialogHelper.showProgress(activity);
        loading = true;
        EmailTemplatesResponseHandler handler = new EmailTemplatesResponseHandler(this);
        // 1 is the POST request method
        GetEmailTemplatesRequest request = new GetEmailTemplatesRequest(this,
                Request.Method.POST,
                api.getApiEndpoint(), null,
                handler,
                ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_template_found)));
        // The request is built first but is only queued when the permission holds.
        if (PermissionHelper.hasPermission(activity, "getemailtemplates")) {
            AppController.getInstance().addToRequestQueue(request);
        } else {
            ProgressDialogHelper.dismissProgress();
            ErrorDialog dialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
            dialog.show();
            emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emailtemplate_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.lvEmailTemplate);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        // Cleared so the empty view shows no message until the first reply or a denial sets one.
        emptyView.setText("");
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        // api and templates must exist before loadTemplates runs: the request body reads api, and
        // the handler adds to templates.
        api = new WhmcsSession(activity);
        templates = new ArrayList();
        adapter = new EmailTemplateAdapter(activity, templates);
        listView.setAdapter(adapter);
        loadTemplates();
        return rootView;
    }

    /**
     * Tapping a template does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
