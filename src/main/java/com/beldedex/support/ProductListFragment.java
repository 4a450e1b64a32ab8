/*
 * Lists products. onCreateView wires a ListView to an adapter over the shared products list,
 * blanks the empty view and calls loadProducts. loadProducts shows progress, sets loading and
 * queues a GetProductsRequest only when the getproducts permission is granted. ProductListListener
 * then fills products and refreshes the adapter. Without the permission, an error dialog replaces
 * the progress and the empty view states the refusal. Row taps do nothing.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.Listener;
import com.beldedex.adapter.ProductUtilitiesAdapter;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class ProductListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	WhmcsSession api;
	
	ArrayList products;
	ListView productList;
	
	// This view is added to the ListView to show if the list is empty
	TextView emptyView;
	String errorMessage;
	
	ProductUtilitiesAdapter adapter;
	Boolean loading = false;	
	/**
	 * Built at field initialization, so one listener instance, bound to this fragment, handles
	 * every product reply.
	 */
	Listener responseListener = new ProductListListener(this);
	
	public static ProductListFragment newInstance() {
		ProductListFragment fragment = new ProductListFragment();
		
		Bundle arguments = new Bundle();
		arguments.putString("title", AppController.getAppContext().getString(R.string.product_details));
		fragment.setArguments(arguments);
		
		return fragment;
	}
    
	private void loadProducts() {
		ProgressDialogHelper.showProgress(activity);
		loading = true;

		JsonObjectRequest productsRequest = new GetProductsRequest(this, Request.Method.POST, api.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_product_found)));
		// The request is built before the check but only queued when the check passes.
		if (PermissionHelper.hasPermission(activity, "getproducts"))
			AppController.getInstance().addToRequestQueue(productsRequest);
		else {
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
			
			// No request is sent here, so products stays empty and the list shows this text
			// through its empty view.
			emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
		}
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_service_utilities, container, false);
        
        productList = (ListView) view.findViewById(R.id.lvProductServiceUtilities);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        // Blanked so no empty-list message shows before the reply arrives.
        emptyView.setText("");
        
        productList.setEmptyView(emptyView);
        productList.setOnItemClickListener(this);
        
        // api is set before loadProducts, which reads its endpoint to build the request.
        api = new WhmcsSession(activity);
        products = new ArrayList();
        adapter = new ProductUtilitiesAdapter(activity, products);
        
        productList.setAdapter(adapter);
        
        loadProducts();
        
        return view;
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}	
}
