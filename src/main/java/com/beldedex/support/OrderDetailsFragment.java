/*
 * Shows one order and lets the user accept, cancel, flag as fraud or delete it. onCreateView reads
 * the order number, binds the views and calls loadOrder. loadOrder queues an OrderDetailsRequest,
 * and OrderDetailsListener writes the reply into order and orderItems before calling
 * populateViews. A button tap opens a confirm dialog; its listener calls sendOrderAction, and
 * OrderActionListener then reloads or leaves. order, orderItems, api and the views are shared with
 * these package classes, so bindViews must run before any load. Each network call is queued only
 * when PermissionHelper grants the matching permission name.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.Listener;
import com.beldedex.model.OrderItemModel;
import com.beldedex.model.OrderModel;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ConfirmDialog;
import com.beldedex.util.DateUtils;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class OrderDetailsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Rebuilt in bindViews and on every loadOrder; the request classes read it when their body is
	 * built.
	 */
	WhmcsSession api;
	/**
	 * Read from the arguments Bundle each time the view is made. OrderDetailsRequest reads it
	 * from this fragment.
	 */
	String orderId;
	
	// Info
	TextView clientNameText;
	TextView orderIdText;
	TextView orderDateText;
	TextView orderStatusText;
	TextView amountText;
	TextView ipText;
	TextView fraudCheckText;
	TextView paymentMethodText;
	TextView paymentStatusText;
	TextView promoCodeText;
	
	// Product Details
	LinearLayout itemsContainer;
	
	// Buttons
	Button cancelButton;
	Button fraudButton;
	Button deleteButton;
	Button acceptButton;
	
	/**
	 * Filled in place by OrderDetailsListener; the action listeners read its id as the target of
	 * each action.
	 */
	OrderModel order;
	/**
	 * Raw list of OrderItemModel entries; the details listener appends to it and populateViews
	 * casts each element back.
	 */
	ArrayList orderItems;
	
	/**
	 * The title and the order number go into the arguments Bundle.
	 */
	public static OrderDetailsFragment newInstance(String orderId) {
		OrderDetailsFragment fragment = new OrderDetailsFragment();
		
		Bundle arguments = new Bundle();
		arguments.putString("title", AppController.getAppContext().getString(R.string.order_details));
		fragment.setArguments(arguments);
		
		// Added to the same Bundle object after setArguments; onCreateView reads it back into
		// orderId.
		arguments.putString("orderNumber", orderId);
		return fragment;
	}
    
	/**
	 * Shows progress, then builds a details request for orderId. The listener appends to
	 * orderItems and adds views, so a reload must clear both first, as OrderActionListener does.
	 * Without the orderdetails permission the request is never queued, and a permission-denied
	 * dialog replaces the progress.
	 */
	void loadOrder() {
		ProgressDialogHelper.showProgress(activity);
		
		api = new WhmcsSession(activity);
		Listener responseListener = new OrderDetailsListener(this);
		
		JsonObjectRequest orderRequest = new OrderDetailsRequest(this, Request.Method.POST, api.getApiEndpoint(), null, responseListener, ErrorListeners.createDismissingErrorListener(activity));
		if (PermissionHelper.hasPermission(activity, "orderdetails"))
			AppController.getInstance().addToRequestQueue(orderRequest);
		else {
			ProgressDialogHelper.dismissProgress();
			ErrorDialog dialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
			dialog.show();
		}
	}

	/**
	 * Copies the loaded order into the text views and inflates one view_orderitems row per line
	 * item into itemsContainer.
	 */
	protected void populateViews() {
		clientNameText.setText(order.name);
		orderDateText.setText(DateUtils.reformatDate(order.date, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));
		orderStatusText.setText(order.status);
		// Example: prefix "$", amount "10.00" and an empty suffix give "$ 10.00 " with a trailing
		// space.
		amountText.setText(order.currencyPrefix + " " + order.amount + " " + order.currencySuffix);
		ipText.setText(order.ipAddress);
		// Fraud check reads "yes" when a fraud module checked the order.
		fraudCheckText.setText(activity.getString(order.fraudModule.length() > 0 ? R.string.yes : R.string.no));
		// An empty name, or one containing the text null, is shown as N/A.
		if (order.paymentMethodName.length() > 0 && order.paymentMethodName != null && !order.paymentMethodName.contains("null"))
			paymentMethodText.setText(order.paymentMethodName);
		else
			paymentMethodText.setText(activity.getString(R.string.n_a));
			
		paymentStatusText.setText(order.paymentStatus);

		// For orderNum 1234 this reads the localized word for order followed by " #1234".
		orderIdText.setText(activity.getString(R.string.order) + " #" + order.orderNum);
		if (order.promoCode.length() > 0)
			promoCodeText.setText(order.promoCode);
		else
			promoCodeText.setText(activity.getString(R.string.not_used));

		if (orderItems.size() > 0) {			
			for (int i = 0; i < orderItems.size(); i++) {
				View itemLayout = View.inflate(activity, R.layout.view_orderitems, null);
				
				// initialize all the text views on the layout
				TextView productName = (TextView) itemLayout.findViewById(R.id.tvOrderItemName);
				TextView prodStatus = (TextView) itemLayout.findViewById(R.id.tvOrderItemStatus);
				TextView prodAmount = (TextView) itemLayout.findViewById(R.id.tvOrderItemAmount);
				TextView prodType = (TextView) itemLayout.findViewById(R.id.tvOrderItemType);
				TextView prodBillingCycle = (TextView) itemLayout.findViewById(R.id.tvOrderItemBillingcycle);
				TextView productDomain = (TextView) itemLayout.findViewById(R.id.tvOrderItemDomain);
				TextView productDomainLabel = (TextView) itemLayout.findViewById(R.id.tvOrderItemLabelDomain);
				
				OrderItemModel item = (OrderItemModel) orderItems.get(i);
				
				// set the retrieved attributes values to the views
				productName.setText(item.product);
				prodType.setText(item.productType);
				prodStatus.setText(item.status);
				prodAmount.setText(item.amount);
				prodBillingCycle.setText(item.billingCycle);
				// Items without a domain hide both the value and its label, so no blank row is
				// left.
				if (item.domain != null && item.domain.length() > 0)
					productDomain.setText(item.domain);
				else {
					productDomain.setVisibility(View.GONE);
					productDomainLabel.setVisibility(View.GONE);
				}
				
				itemsContainer.addView(itemLayout);
			}	
		}		
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_order_details, container, false);
        orderId = getArguments().getString("orderNumber");
        
        // Must come before loadOrder: it creates order and orderItems, which the response listener
        // writes into.
        bindViews(view);
        
        loadOrder();
        
        return view;
    }

	/**
	 * Besides finding the views, it resets order and orderItems to fresh empty objects, so a
	 * recreated view starts without items from an earlier load.
	 */
	private void bindViews(View rootView) {
		itemsContainer = (LinearLayout) rootView.findViewById(R.id.llOrderItems);
		order = new OrderModel();
		orderItems = new ArrayList();
		api = new WhmcsSession(activity);
		
		clientNameText = (TextView) rootView.findViewById(R.id.tvOrderClientName);
		orderIdText = (TextView) rootView.findViewById(R.id.tvOrderId);
		orderDateText = (TextView) rootView.findViewById(R.id.tvOrderOrderDate);
		orderStatusText = (TextView) rootView.findViewById(R.id.tvOrderOrderStatus);
		amountText = (TextView) rootView.findViewById(R.id.tvOrderAmount);
		ipText = (TextView) rootView.findViewById(R.id.tvOrderIP);
		fraudCheckText = (TextView) rootView.findViewById(R.id.tvOrderFraudCheck);
		paymentMethodText = (TextView) rootView.findViewById(R.id.tvOrderPaymentMethod);
		paymentStatusText = (TextView) rootView.findViewById(R.id.tvOrderPaymentStatus);
		promoCodeText = (TextView) rootView.findViewById(R.id.tvOrderPromoCode);
		
		cancelButton = (Button) rootView.findViewById(R.id.bOrderCancel);
		fraudButton = (Button) rootView.findViewById(R.id.bOrderFraud);
		deleteButton = (Button) rootView.findViewById(R.id.bOrderDelete);
		acceptButton = (Button) rootView.findViewById(R.id.bOrderAccept);
		
		// set on click listeners for buttons
		cancelButton.setOnClickListener(this);
		fraudButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each button only opens a confirmation; the action is sent later, and only if the user
		// confirms. Other view ids match no case and do nothing.
		switch(v.getId()) {
			case R.id.bOrderAccept: {
				ConfirmDialog.showConfirmDialog(activity, new AcceptOrderListener(this));	
				break;
			}

			case R.id.bOrderCancel: {
				ConfirmDialog.showConfirmDialog(activity, new CancelOrderListener(this));
				
				break;
			}

			case R.id.bOrderFraud: {
				ConfirmDialog.showConfirmDialog(activity, new FraudOrderListener(this));
				
				break;
			}
			case R.id.bOrderDelete: {
				ConfirmDialog.showConfirmDialog(activity, new DeleteOrderListener(this));
				
				break;
			}
		}
	}

	/**
	 * The action name is also the permission name checked here; for example, Cancel needs the
	 * cancelorder permission. The body carries the action and orderId passed in, not this
	 * fragment's orderId field. The progress shown here is dismissed by OrderActionListener.
	 */
	final void sendOrderAction(String action, String orderId) {		
		Listener responseListener = new OrderActionListener(this,action);

		ProgressDialogHelper.showProgress(activity);

		JsonObjectRequest actionRequest = new OrderActionRequest(this, Request.Method.POST, api.getApiEndpoint(), null, responseListener, ErrorListeners.createDismissingErrorListener(activity), action, orderId);
		if (PermissionHelper.hasPermission(activity, action))
			AppController.getInstance().addToRequestQueue(actionRequest);
		else {
			ProgressDialogHelper.dismissProgress();
			ErrorDialog dialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
			dialog.show();
		}
	}
}
