/*
 * Shows the client list and the per-client actions. onCreateView builds the list, adapter and
 * session, then loads the first page. ClientScrollListener raises startNumber by pageSize and
 * calls loadClients at the end of the list. SearchEditorActionListener clears the list and reloads
 * from zero. The listeners and callbacks in this package read and write this fragment's
 * package-private fields directly, including clients, startNumber, loading, selectedPosition, the
 * template lists and the adapters. Each long-press action either opens another fragment or sends a
 * request whose callback updates these fields.
 */
package com.beldedex.support;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.adapter.ClientListAdapter;
import com.beldedex.model.LineItem;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ClientActionSender;
import com.beldedex.util.ConfirmDialog;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.util.tooltip.ToolTipPosition;
import com.beldedex.util.tooltip.ToolTipTarget;
import com.beldedex.util.tooltip.ToolTipView;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Searchable, paged list of clients. Each row is a LineItem holding the client's id, full name
 * and status. A long press opens the per-client action menu.
 */
public class ClientSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    ListView clientList;
    /**
     * Raw list of LineItem rows, shared by reference with clientAdapter. Callbacks add, remove and
     * edit items in it, then call notifyDataSetChanged.
     */
    ArrayList clients;
    ClientListAdapter clientAdapter;
    WhmcsSession api;
    TextView emptyView;
    EditText searchField;
    SharedPreferences preferences;
    ToolTipView tipView;

    
    
    long lastTime=0;
    int searchCount=0;
    /**
     * loadClients sets this, and a page response or a request error clears it. While it is true,
     * the scroll listener asks for no further page.
     */
    Boolean loading=false;
    
    /**
     * Offset from zero of the page most recently requested. A failed or refused page takes it back
     * by pageSize.
     */
    int startNumber=0;
     int pageSize=30;
     /**
      * Row count the server reported for the last page. Together with startNumber, it tells the
      * scroll listener whether rows remain.
      */
     int numReturned=0;
     int pageIndex=0;
     /**
      * The server's total match count for the current search, updated with each page.
      */
     int totalResults;

    /**
     * Templates from the last getemailtemplates response, stored as TicketInfo. templateNames
     * holds their names in the same order and backs templateAdapter.
     */
    ArrayList templates;
    List templateNames;
    ArrayAdapter templateAdapter;
    /**
     * Row of the last long-pressed client. onCreateContextMenu sets it, and menu actions and
     * confirm listeners read it after the menu has closed.
     */
    int selectedPosition;

    /**
     * Only the localized title goes into the arguments, under the key title.
     */
    public static ClientSearchFragment newInstance(int group, int child) {
        ClientSearchFragment f = new ClientSearchFragment();
        Bundle args = new Bundle();
        String title = AppController.getAppContext().getString(R.string.view_search_clients);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    private void initSearchField(View v) {
        searchField = (EditText) v.findViewById(R.id.etFilterTerm);
        searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    /**
     * Queues a sendemail request for the client id with the given template name. SendEmailCallback
     * closes the progress dialog shown here.
     */
    void sendEmail(String id, String name) {
        ProgressDialogHelper.showProgress(activity);
        
        SendEmailCallback resultListener=  new SendEmailCallback(ClientSearchFragment.this);
        
        SendEmailRequest2 jsonObjectRequest =  new SendEmailRequest2(this, Request.Method.POST, api.getApiEndpoint(), null, resultListener, ErrorListeners.createDismissingErrorListener(activity), id, name);
        		
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    
    
    /**
     * params must be {action, client id, row position}. ClientActionCallback uses the position to
     * update that row once the server answers.
     */
    void sendClientAction(String[] params)
    {
    	ProgressDialogHelper.showProgress(activity);
    	ClientActionSender sender = new ClientActionSender(new ClientActionCallback(ClientSearchFragment.this, params), api, activity);
    	sender.sendAction(params);
    }

    /**
     * The progress dialog opened here is closed by EmailTemplatesCallback when the response
     * arrives.
     */
    private void loadEmailTemplates() {
        ProgressDialogHelper.showProgress(activity);
        
        EmailTemplatesCallback resultListener = new EmailTemplatesCallback(this);
        
        EmailTemplatesRequest jsonObjectRequest = new EmailTemplatesRequest(this, Request.Method.POST, api.getApiEndpoint(), null, resultListener, ErrorListeners.createDismissingErrorListener(activity));
        		
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The dialog opens at once on templateAdapter, which may still hold earlier names. The load
     * started after show fills the adapter later, and its notification refreshes the open list.
     */
    private void showEmailTemplateDialog(final int clientId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.send_email));
        builder.setAdapter(templateAdapter, new MenuItemDialogListener(this, clientId));
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it, so only a choice or back dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadEmailTemplates();
    }

    /**
     * Requests the page at the current startNumber, using whatever text is in the search field.
     * Callers set startNumber before calling.
     */
    final void loadClients() {

        loading=true;
        ProgressDialogHelper.showProgress(activity);


        // Cleared so that no earlier message shows while the page loads.
        emptyView.setText("");
        
        
        
        ClientListCallback clientListListener=  new ClientListCallback(this);
        // The request reads the search text and offset only when Volley builds its body, so both
        // must be set before the request is queued.
        ClientListRequest jsObjRequest =  new ClientListRequest(this, Request.Method.POST, api.getApiEndpoint(), null, clientListListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_client_found)));
        // Without the getclients permission nothing is queued. The progress dialog is closed and
        // the empty view says why.
        if ( PermissionHelper.hasPermission(activity, "getclients"))
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getString(R.string.permission_denied)).show();
            emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
        }
    }


    /**
     * Shows the long-press tip until LearnedMenuClickListener stores learnedClientMenu as true.
     * preferences and tipView are kept in fields because those listeners use them.
     */
    protected void showLearnedMenuTip()
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Boolean learnedMenu = preferences.getBoolean("learnedClientMenu", false);


        // ensure tips conditions are set and the tips havent been shown.

        // show tip for learning menu
        if (!learnedMenu)
        {
            // No tip is shown over an empty list, since there is no row to long-press.
            if (!clientList.getAdapter().isEmpty()) {
                tipView = ToolTipView.show(
                        new ToolTipTarget(clientList),
                        activity,	// Activity
                        activity.getString(R.string.long_press),	// Title
                        activity.getString(R.string.for_client_menu),	// Message
                        new ToolTipPosition());    // Position
                // The touch listener only dismisses the tip. The click listener also stores
                // learnedClientMenu.
                tipView.setTouchListener(new ListTouchListener(this));
                tipView.setClickListener(new LearnedMenuClickListener(this));
            }
        }
    }

    /**
     * The menu item's order picks the action and its item id is the client id, both assigned in
     * onCreateContextMenu. The orders follow the entries of R.array.menulist.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getOrder()) {

            //view client details
            case 0:
                ClientEditFragment fragment = ClientEditFragment.newInstance(item.getItemId());
                navigationCallbacks.showFragment(fragment, false);
                break;

            // delete client
            case 1:
                // Nothing is sent until the user confirms. The listener keeps the item so it can
                // read the client id.
                ConfirmDialog.showConfirmDialog(activity, new DeleteClientConfirmListener(this, item));
                break;

            //Close Client account
            case 2:
                ConfirmDialog.showConfirmDialog(activity, new CloseClientConfirmListener(this, item));
                break;
            //ViewContacts
            case 3:
                ContactSearchFragment fragment3 = ContactSearchFragment.newInstance(item.getItemId());

                navigationCallbacks.showFragment(fragment3, false);
                break;

            // view product/services
            case 4:
                ProductServicesFragment fragment4 = ProductServicesFragment.newInstanceForClient(item.getItemId());

                navigationCallbacks.showFragment(fragment4, false);
                break;

            //view domain
            case 5:
                ClientDomainsFragment fragment5 = ClientDomainsFragment.newInstance(item.getItemId());

                navigationCallbacks.showFragment(fragment5, false);
                break;

            //billable items
            case 6:
                
                // The name comes from the row recorded in selectedPosition when the menu was
                // built.
                EditBillableItemFragment fragmentbillableitem = EditBillableItemFragment.newInstance(item.getItemId(), ((LineItem)clients.get(selectedPosition)).name);
                
                navigationCallbacks.showFragment(fragmentbillableitem, false);
                break;

            //view invoice
            case 7:
                InvoicesFragment fragment1 = InvoicesFragment.newInstanceForClient(item.getItemId());

                navigationCallbacks.showFragment(fragment1, false);
                break;

            //view client email
            case 8:
            	ClientEmailsFragment fragmentemail = ClientEmailsFragment.newInstanceForClient(item.getItemId());
                navigationCallbacks.showFragment(fragmentemail, false);
                break;

                //ADD notes to the client account
            case 9:
                AddNoteFragment fragmentnote = AddNoteFragment.newInstance(item.getItemId(), ((LineItem)clients.get(selectedPosition)).name);
                navigationCallbacks.showFragment(fragmentnote, false);
                break;

                // send email to the client
            case 10:
                showEmailTemplateDialog(item.getItemId());
                break;

            


            default:
                break;
        }


        // No case consumes the event itself, so the result is whatever the superclass returns.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.lvClients) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // Stored so that actions chosen later can find the row, since the menu items carry
            // only the client id.
            selectedPosition = info.position;

            menu.setHeaderTitle(activity.getString(R.string.select_an_action));
            String[] menuItems = getResources().getStringArray(R.array.menulist);
            for (int i = 0; i < menuItems.length; i++) {
                // Each entry gets the row's client id as its item id and its index as its order,
                // which onContextItemSelected switches on. For example, the second entry has order
                // 1 and leads to the delete confirmation.
                menu.add(Menu.NONE, ((LineItem)clients.get(info.position)).id, i, menuItems[i]);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_search_clients,
                container, false);
        clientList = (ListView) view.findViewById(R.id.lvClients);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        emptyView.setText("");

        // New lists and offset 0 on each view creation, so a recreated view starts empty from the
        // first page.
        templateNames = new ArrayList();
        templates = new ArrayList();
        clients = new ArrayList();
        startNumber = 0;
        // The adapter holds templateNames by reference, so EmailTemplatesCallback's refill shows
        // up after notifyDataSetChanged.
        templateAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, templateNames);

        clientAdapter = new ClientListAdapter(activity,
                clients);
        
        // With the empty view registered, the ListView shows it only while the adapter is empty.
        clientList.setEmptyView(emptyView);
        clientList.setAdapter(clientAdapter);
        initSearchField(view);
        clientList.setOnItemClickListener(this);
        registerForContextMenu(clientList);
        
        
        
        // Attached before the first load, so scrolling can ask for later pages as soon as rows
        // arrive.
        clientList.setOnScrollListener(new ClientScrollListener(this));
               

        //grab the reference to the api object
        api = new WhmcsSession(activity);


        // A search saved in onSaveInstanceState is put back before the first load, so the first
        // page is already filtered.
        if (savedInstanceState != null && savedInstanceState.containsKey("search") && !TextUtils.isEmpty(savedInstanceState.getString("search")))
        {
            searchField.setText(savedInstanceState.getString("search"));
        }
        // Called after api is created, because the request body reads fragment.api.
        loadClients();


        return view;
    }

    /**
     * Tapping a row opens details for the row's client id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        //show client details
        ClientEditFragment fragment = ClientEditFragment.newInstance(((LineItem)clients.get(position)).id);
        navigationCallbacks.showFragment(fragment, false);
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only a non-blank search is saved, and the untrimmed text is what gets stored.
        if (!TextUtils.isEmpty(searchField.getText().toString().trim()))
        {
            outState.putString("search", searchField.getText().toString());
        }
    }
    
}
