/*
 * Shows the promotion list. onCreateView wires the list view and its empty-state text, creates the
 * session and the promotions list, then starts one load. loadPromotions shows a progress dialog
 * and queues a GetPromotionsRequest only when the getpromotions permission is held.
 * PromotionsResponseListener later fills promotions, refreshes the adapter and clears loading.
 * Network errors go to an error listener that is built from emptyView and the no-promotions text.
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
import com.beldedex.adapter.PromotionAdapter;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class PromotionsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    PromotionAdapter adapter;
    ArrayList promotions;
    ListView listView;
    WhmcsSession apiHelper;
    /**
     * Set to true when a request starts; the response listener resets it once it has handled a
     * response.
     */
    Boolean loading = false;
    String message;
    com.android.volley.Response.Listener responseListener = new PromotionsResponseListener(this);
    TextView emptyView;

    public static PromotionsFragment newInstance() {
        PromotionsFragment pFragment = new PromotionsFragment();
        Bundle arg = new Bundle();
        arg.putString("title", AppController.getAppContext().getString(R.string.promotions));
        pFragment.setArguments(arg);
        return pFragment;
    }

    private void loadPromotions() {
        ProgressDialogHelper.showProgress(activity);
        loading = true;

        com.android.volley.toolbox.JsonObjectRequest getPromotions =
                new GetPromotionsRequest(this, Request.Method.POST, apiHelper.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_promotions_found)));

        // The request is built before the check but is queued only if the check passes; otherwise
        // no response will ever arrive, so the progress dialog is dismissed here.
        if (PermissionHelper.hasPermission(activity, "getpromotions")) {
            AppController.getInstance().addToRequestQueue(getPromotions);
        } else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
            emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotions_list, container, false);
        listView = (ListView) view.findViewById(R.id.lvPromotions);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        emptyView.setText("");
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        // apiHelper has to exist before loadPromotions runs, because the request reads it for the
        // endpoint and again in getBody.
        apiHelper = new WhmcsSession(activity);
        // The response listener appends to this same list instance and then calls
        // notifyDataSetChanged on the adapter.
        promotions = new ArrayList();
        adapter = new PromotionAdapter(activity, promotions);

        listView.setAdapter(adapter);

        loadPromotions();
        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

    }
}
