/*
 * Shows a client's services, or every service when clientId is 0, in a paged list with a product
 * filter spinner above it. onCreateView sets up the list, the spinner's All entry and the
 * listeners, and then requests the product catalogue. A spinner selection clears the list and
 * loads the first page, and scrolling to the end loads further pages. The listener and request
 * classes read and write this fragment's package-level fields directly, so products, startNumber,
 * numReturned, totalResults and loading are state they share.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.adapter.ClientServicesAdapter;
import com.beldedex.model.ClientInfo;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class ProductServicesFragment extends BaseFragment {


    /**
     * The adapter's backing list; response listeners append to it and the spinner listener clears
     * it.
     */
    ArrayList products;
    ListView serviceList;
    ClientServicesAdapter productAdapter;
    TextView emptyView;

    /**
     * Created in initViews; it supplies the endpoint and the base query for every request here.
     */
    WhmcsSession urlBuilder;
    /**
     * Sent as limitnum, and also the step startNumber moves by when the next page is asked for.
     */
    int pageSize = 30;

    /* Pagination attributes */
    int totalResults;
    /**
     * Offset of the page last asked for; on success the server's startnumber overwrites it.
     */
    int startNumber;
    int numReturned = 0;
    /**
     * True while a products request is out, so scrolling does not start another one.
     */
    Boolean loading = false;

    Spinner productSpinner;
    /**
     * Spinner entries in spinner order: the All entry made in onCreateView, then the catalogue
     * products.
     */
    ArrayList productOptions;

    /**
     * Read from the arguments, which the factory methods fill, so each instance keeps its own.
     */
    int clientId; // services of this client only; 0 lists all

    public static ProductServicesFragment newInstance() {
        ProductServicesFragment fragment = new ProductServicesFragment();
        Bundle args = new Bundle();
        // 0, so the full list is not filtered by a client.
        args.putInt("clientId", 0);
        args.putString("title", AppController.getAppContext().getString(R.string.product_service));
        fragment.setArguments(args);
        return fragment;
    }

    public static ProductServicesFragment newInstanceForClient(int id) {
        ProductServicesFragment fragment = new ProductServicesFragment();
        Bundle args = new Bundle();
        args.putInt("clientId", id);
        args.putString("title", AppController.getAppContext().getString(R.string.client_services));
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
            clientId = getArguments().getInt("clientId");
            // Inflate the layout for this fragment
            View rootView = inflater.inflate(R.layout.fragment_client_product_services, container, false);

            serviceList = (ListView) rootView.findViewById(R.id.lvServices);

            products = new ArrayList();
            productAdapter = new ClientServicesAdapter(activity, products);
            serviceList.setAdapter(productAdapter);

            productOptions = new ArrayList();
            ClientInfo info = new ClientInfo();
            info.name = activity.getString(R.string.all);
            info.id = "-1";
            productOptions.add(info);
	        initViews(rootView);

            // emptyView has to be set before loadProductOptions, because the error listener built
            // there captures the emptyView value at that moment.
            emptyView = (TextView) rootView.findViewById(android.R.id.empty);
	        emptyView.setText("");
	        serviceList.setEmptyView(emptyView);
	        loadProductOptions();
	        
            return rootView;
    }
	
	  private void initViews(View view) {
		  
	        productSpinner = (Spinner) view.findViewById(R.id.spinnerServices);

	        // Must exist before loadProductOptions runs, since that request needs the endpoint and
	        // its getBody needs the base query.
	        urlBuilder = new WhmcsSession(activity);
	        
	        serviceList.setOnItemClickListener(new ProductClickListener(this));
	        serviceList.setOnScrollListener(new ProductScrollListener(this));
	        productSpinner.setOnItemSelectedListener(new ProductSpinnerListener(this));
	    }
	  
	    final void loadProducts() {
	        ProgressDialogHelper.showProgress(activity);
	        loading = true;
	        ProductsResponseListener listener = new ProductsResponseListener(this);
	        ProductsRequest jsObjRequest = new ProductsRequest(this, Request.Method.POST, urlBuilder.getApiEndpoint(), null, listener,  ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_services_found)));
	        // Without the getclientsproducts permission nothing is queued; the progress dialog is
	        // closed and the empty view says why.
	        if(!PermissionHelper.hasPermission(activity, "getclientsproducts"))
	        {
	            ProgressDialogHelper.dismissProgress();
	            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
	            emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
	        }
	        else
	        AppController.getInstance().addToRequestQueue(jsObjRequest);
	    }
	    
		 /**
		  * Called only once, from onCreateView; its reply fills the spinner.
		  */
		 private void loadProductOptions() {
		        ProgressDialogHelper.showProgress(activity);
		        ProductOptionsResponseListener listener = new ProductOptionsResponseListener(this);
		        ProductOptionsRequest jsObjRequest = new ProductOptionsRequest(this, Request.Method.POST, urlBuilder.getApiEndpoint(), null, listener,  ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_services_found)));
		        AppController.getInstance().addToRequestQueue(jsObjRequest);
		    }
	
    @Override
    public void onStop() {
        super.onStop();
        // Drops requests still queued under the productservices tag once the fragment stops.
        AppController.getInstance().cancelPendingRequests("productservices");
    }

}
