/*
 * Shows a paged list of contacts and opens a contact's details on tap. onCreateView reads
 * contactType from the arguments, builds the list, adapter and session, and loads the first page.
 * When the end of the list is reached while loading is false, ContactScrollListener raises
 * startNumber by pageSize and calls loadContacts again. ContactsRequest and
 * ContactsResponseListener are both given this fragment.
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
import com.beldedex.adapter.ContactListAdapter;
import com.beldedex.model.Contact;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.util.ErrorListeners;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

public class ContactSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView contactList;
    ArrayList contacts;
    ContactListAdapter contactAdapter;
    WhmcsSession api;
    TextView emptyView;

    /**
     * Offset from zero of the page most recently requested. The scroll listener moves it forward
     * by pageSize.
     */
    int startNumber = 0;
    int pageSize = 30;
    int numReturned = 0;
    int pageIndex = 0;
    /**
     * loadContacts sets this to true. While it is true, the scroll listener requests no further
     * page.
     */
    Boolean loading = false;
    int totalResults;

    /**
     * Read from the arguments, which newInstance fills, so each instance keeps its own client.
     */
    int contactType;

    /**
     * name is passed to ContactsRequest as given. The first load and the scroll loads both pass an
     * empty array. Callers set startNumber before calling.
     */
    void loadContacts(String... name) {

        ProgressDialogHelper.showProgress(activity);
        loading = true;

        ContactsResponseListener responseListener = new ContactsResponseListener(this);

        ContactsRequest jsObjRequest = new ContactsRequest(this, Request.Method.POST, api.getApiEndpoint(), null, responseListener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_contact_found)), name);

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    public static ContactSearchFragment newInstance(int id) {
        ContactSearchFragment f = new ContactSearchFragment();
        Bundle args = new Bundle();
        args.putInt("contactType", id);
        String title = AppController.getAppContext().getString(R.string.view_search_contacts);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are required here, so the fragment must be created through newInstance.
        contactType = getArguments().getInt("contactType");
        View view = inflater.inflate(R.layout.fragment_view_search_contact,
                container, false);
        contactList = (ListView) view.findViewById(R.id.lvClients);
        emptyView = (TextView) view.findViewById(android.R.id.empty);

        //the contact list can be empty so we want an empty view with a message
        emptyView.setText("");
        contactList.setEmptyView(emptyView);

        api = new WhmcsSession(activity);

        // New list and offset 0 each time the view is created, so paging starts over.
        contacts = new ArrayList();
        startNumber = 0;
        contactAdapter = new ContactListAdapter(activity,
                contacts);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(this);
        contactList.setOnScrollListener(new ContactScrollListener(this));
        loadContacts();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //show contact details
        ContactEditFragment fragment = ContactEditFragment.newInstance((Contact) contacts.get(position));
        navigationCallbacks.showFragment(fragment, false);
    }

}
