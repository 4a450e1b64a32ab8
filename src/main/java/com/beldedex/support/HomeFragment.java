/*
 * Shows the dashboard: counts and income figures fetched with a getstats call, and tiles that open
 * list or creation screens. When the session is logged in, onCreateView binds the views and calls
 * loadStats, which queues a StatsRequest. StatsResponseListener hands the reply to parseStats,
 * which fills the stats map and calls displayStats to write it into the text views. The progress
 * dialog shown by loadStats is dismissed on the success, error and parse-failure paths of
 * parseStats and on permission denial. Views must be bound before the request goes out because the
 * reply writes to them.
 */
package com.beldedex.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.PreferencesActivity;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;
import com.beldedex.model.PermissionHelper;
import com.beldedex.util.ErrorListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.acra.ACRA;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Builds the fragment with its title stored in the arguments bundle under "title", taken from
	 * the app context's home string.
	 */
	public static HomeFragment newInstance(){
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putString("title",AppController.getAppContext().getString(R.string.home));
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Maps response keys to values. parseStats stores only String values, which replaceNullValues
	 * relies on when it casts each one; a new map replaces it on each successful reply.
	 */
	Map stats;
	TextView incomeToday;
	TextView incomeThisMonth;
	TextView incomeThisYear;
	TextView ticketsOpen;
	TextView pendingCancellations;
	TextView toDoItems;
	TextView openNetworkIssues;
	TextView ordersDue;
	TextView invoicesDue;
	LinearLayout ticketsLayout;

	LinearLayout pendingCancellationsLayout;
	LinearLayout toDoItemsLayout;
	LinearLayout openNetworkIssuesLayout;
	LinearLayout dueOrdersLayout;
	LinearLayout dueInvoicesLayout;
	LinearLayout newClientLayout;
	LinearLayout newOrderLayout;
	LinearLayout newTicketLayout;
	LinearLayout newQuoteLayout;
	
	WhmcsSession api;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		bindViews(view);
		// The session is created before the login check and kept in api, which StatsRequest reads
		// when building its body. Without a login no request goes out and the fields keep their
		// layout text.
		api = new WhmcsSession(activity);
		if(api.isLoggedIn()){
			loadStats();
		}
		return view;
	}
	
	/**
	 * Bind views and set listeners on view elements
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		incomeToday = (TextView) view.findViewById(R.id.tvHomeIncomeToday);
		incomeThisMonth = (TextView) view
				.findViewById(R.id.tvHomeIncomeThisMonth);
		incomeThisYear = (TextView) view
				.findViewById(R.id.tvHomeIncomeThisYear);
		ticketsOpen = (TextView) view.findViewById(R.id.tvHomeTickets);
		pendingCancellations = (TextView) view
				.findViewById(R.id.tvHomePendingCancellation);
		toDoItems = (TextView) view.findViewById(R.id.tvHomeToDoItems);
		openNetworkIssues = (TextView) view
				.findViewById(R.id.tvHomeOpenNetworkIssues);
		ordersDue = (TextView) view.findViewById(R.id.tvHomeOrdersDue);
		invoicesDue = (TextView) view.findViewById(R.id.tvHomeInvoicesDue);

		ticketsLayout = (LinearLayout) view.findViewById(R.id.llHomeTickets);
		pendingCancellationsLayout = (LinearLayout) view
				.findViewById(R.id.llHomePendingCancellation);
		toDoItemsLayout = (LinearLayout) view.findViewById(R.id.llHomeToDoItems);
		openNetworkIssuesLayout = (LinearLayout) view
				.findViewById(R.id.llHomeOpenNetwokIssues);
		dueOrdersLayout = (LinearLayout) view.findViewById(R.id.llHomeDueOrders);
		dueInvoicesLayout = (LinearLayout) view
				.findViewById(R.id.llHomeDueInvoices);

		newClientLayout = (LinearLayout) view.findViewById(R.id.llHomeNewClient);
		newOrderLayout = (LinearLayout) view.findViewById(R.id.llHomeNewOrder);
		newTicketLayout = (LinearLayout) view
				.findViewById(R.id.llHomeNewTicket);
		newQuoteLayout = (LinearLayout) view.findViewById(R.id.llHomeNewQuote);

		// This fragment's onClick serves every tile and branches on the view id; the income text
		// views get no listener.
		ticketsLayout.setOnClickListener(this);
		pendingCancellationsLayout.setOnClickListener(this);
		toDoItemsLayout.setOnClickListener(this);
		openNetworkIssuesLayout.setOnClickListener(this);
		dueOrdersLayout.setOnClickListener(this);
		dueInvoicesLayout.setOnClickListener(this);
		newClientLayout.setOnClickListener(this);
		newTicketLayout.setOnClickListener(this);
		newQuoteLayout.setOnClickListener(this);
		newOrderLayout.setOnClickListener(this);
	}
	
	/**
	 * Parses the stats response into the stats map and displays it
	 * 
	 * @param response
	 */
	void parseStats(JSONObject response) {
		try {
			String result = response.getString("result");
			// A success reply must carry every key below: a missing one makes getString or getInt
			// throw, and the catch shows a toast, reports silently and skips displayStats.
			if (result.contains("success")) {
				stats = new HashMap();
				stats.put("result", result);
				stats.put("income_today",
						response.getString("income_today"));
				stats.put("income_thismonth",
						response.getString("income_thismonth"));
				stats.put("income_thisyear",
						response.getString("income_thisyear"));
				stats.put("tickets_open",
						response.getString("tickets_open"));
				// tickets_awaitingreply is read as an int and turned back into text, so every
				// value in the map stays a String; it is stored but displayStats never shows it.
				stats.put(
						"tickets_awaitingreply",
						String.valueOf(response
								.getInt("tickets_awaitingreply")));
				stats.put(
						"cancellations_pending",
						response.getString("cancellations_pending"));
				stats.put("todoitems_due",
						response.getString("todoitems_due"));
				stats.put("networkissues_open",
						response.getString("networkissues_open"));
				stats.put("orders_pending",
						response.getString("orders_pending"));
				stats.put(
						"billableitems_uninvoiced",
						response.getString("billableitems_uninvoiced"));
			}
			// Show error dialog with error
			else if (result.contains("error")) {
				ProgressDialogHelper.dismissProgress();

				new ErrorDialog(activity, response.getString("message"))
						.show();
				// The server message is also handed to the crash reporter as a silent exception,
				// which does not stop the app.
				Exception e = new Exception("API-ERROR-MESSAGE = "
						+ response.getString("message"));
				ACRA.getErrorReporter().handleSilentException(e);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			Toast.makeText(activity,
					activity.getString(R.string.error_please_try_again),
					Toast.LENGTH_LONG).show();
			ACRA.getErrorReporter().handleSilentException(e);
			return;
		}
		// Display runs before the dismiss, so the figures are in place when the progress dialog
		// closes.
		displayStats();
		ProgressDialogHelper.dismissProgress();
	}
	
	/**
	 * Loads stats from server
	 */
	private void loadStats() {
		// The request is built even when permission is missing; only the queueing depends on the
		// "getstats" permission check, and the denial path closes the progress dialog opened here.
		ProgressDialogHelper.showProgress(activity);
		com.android.volley.Response.Listener responseListener = new StatsResponseListener(this);

		StatsRequest statsRequest = new StatsRequest(this, Request.Method.POST,
				api.getApiEndpoint(), null, responseListener,
				ErrorListeners.createDismissingErrorListener(activity));
		if (PermissionHelper.hasPermission(activity, "getstats")) {
			AppController.getInstance().addToRequestQueue(statsRequest);
		} else {
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity,
					activity.getString(R.string.permission_denied)).show();
		}
	}
	
	/**
	 * Display stats in UI elements
	 */
	private void displayStats() {
		replaceNullValues(stats);
		toDoItems.setText(new StringBuilder(String.valueOf(stats
				.get("todoitems_due")))
				.append(" ")
				.append(activity.getString(R.string.to_do)).toString());
		openNetworkIssues.setText(new StringBuilder(String.valueOf(stats
				.get("networkissues_open"))).append(" ")
				.append("Open").toString());
		ticketsOpen.setText(new StringBuilder(String.valueOf(stats
				.get("tickets_open"))).append(" ")
				.append(activity.getString(R.string.ticket_s)).toString());
		pendingCancellations
				.setText(new StringBuilder(String.valueOf(stats
						.get("cancellations_pending")))
						.append(" ")
						.append(activity.getString(R.string.pending)).toString());
		// Income values are shown as sent, with no suffix; the cast works because every stored
		// value is a String.
		incomeToday.setText((CharSequence) stats
				.get("income_today"));
		incomeThisMonth.setText((CharSequence) stats
				.get("income_thismonth"));
		incomeThisYear.setText((CharSequence) stats
				.get("income_thisyear"));
		ordersDue.setText(new StringBuilder(String.valueOf(stats
				.get("orders_pending")))
				.append(" ")
				.append(activity.getString(R.string.pending)).toString());
		invoicesDue.setText(new StringBuilder(String.valueOf(stats
				.get("billableitems_uninvoiced"))).append(" ")
				.append(activity.getString(R.string.overdue)).toString());
	}
	
	/**
	 * Replaces 'null' values with 0
	 * 
	 * @param map
	 */
	private void replaceNullValues(Map map) {
		// Rewrites the map in place through Map.Entry.setValue. Every value must be a non-null
		// String, or the cast or equalsIgnoreCase throws; "NULL" and "Null" also become "0".
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			String val = (String) entry.getValue();
			if (val.equalsIgnoreCase("null"))
				entry.setValue("0");
		}
	}
	
	/**
	 * Click Listener on fields
	 */
	@Override
	public void onClick(View view) {
		// Each tile opens its screen through navigationCallbacks.showFragment with true; the
		// pending cancellation and network issue tiles have no action.
		switch (view.getId()) {
		case R.id.llHomeTickets:
			SupportTicketListFragment ticketsFragment = SupportTicketListFragment.newInstance();
			navigationCallbacks.showFragment(ticketsFragment, true);
			break;
		case R.id.llHomePendingCancellation:

			break;
		case R.id.llHomeToDoItems:
			ToDoListFragment todoFragment = ToDoListFragment.newInstance();
			navigationCallbacks.showFragment(todoFragment, true);
			break;
		case R.id.llHomeOpenNetwokIssues:

			break;
		case R.id.llHomeDueOrders:
			OrderListFragment orderFragment = OrderListFragment.newInstance();
			navigationCallbacks.showFragment(orderFragment, true);
			break;
		case R.id.llHomeDueInvoices:
			InvoicesFragment invoicesFragment = InvoicesFragment.newInstance();
			navigationCallbacks.showFragment(invoicesFragment, true);
			break;
		case R.id.llHomeNewClient:
			AddClientFragment addClientfragment = AddClientFragment.newInstance();
			navigationCallbacks.showFragment(addClientfragment, true);
			break;
		case R.id.llHomeNewOrder:
			AddOrderFragment addOrderFragment = AddOrderFragment.newInstance();
			navigationCallbacks.showFragment(addOrderFragment, true);
			break;
		case R.id.llHomeNewTicket:
			OpenTicketPage ticketPage = OpenTicketPage.newInstance();
			navigationCallbacks.showFragment(ticketPage, true);
			break;
		case R.id.llHomeNewQuote:
			NewQuoteFragment newQuoteFragment = NewQuoteFragment.newInstance();
			navigationCallbacks.showFragment(newQuoteFragment, true);
			break;
		}

	}
	
	/**
	 * Handle event when a particular option is selected on OptionMenu
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Preferences opens PreferencesActivity, and every item, handled or not, is still passed
        // to the superclass, whose answer is returned.
        switch (item.getItemId()) {
        case R.id.preferences:
            Intent p = new Intent(activity,PreferencesActivity.class);
            startActivity(p);
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The framework calls this because onCreateView turned on the options menu; it adds
		// menu_home, whose preferences item the handler above answers.
		inflater.inflate(R.menu.menu_home, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

}
