/*
 * Builds a side drawer whose expandable list maps each header and child row to a screen, which the
 * host activity shows through FragmentNavigator.showFragment. The host activity must call setUp
 * with the drawer view id and its DrawerLayout once the fragment is attached, because opening,
 * closing and the action-bar toggle all work on those references. selectItem handles headers by
 * index and selectChild handles child rows by group and child index. Both record the selected,
 * group and child positions, which onSaveInstanceState stores and onCreate replays to reopen a
 * screen after recreation. The header and child order built in onCreateView must stay aligned with
 * the switch cases in the two select methods.
 */
package com.beldedex.whmcs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.beldedex.support.AboutFragment;
import com.beldedex.support.AddAnnouncementFragment;
import com.beldedex.support.AddBannedIpFragment;
import com.beldedex.support.AddClientFragment;
import com.beldedex.support.AddOrderFragment;
import com.beldedex.support.AddTransactionFragment;
import com.beldedex.support.AnnouncementsFragment;
import com.beldedex.support.ClientGroupsFragment;
import com.beldedex.support.ClientSearchFragment;
import com.beldedex.support.DomainsFragment;
import com.beldedex.support.EditBillableItemFragment;
import com.beldedex.support.EmailTemplateListFragment;
import com.beldedex.support.HomeFragment;
import com.beldedex.support.InvoicesFragment;
import com.beldedex.support.LogsPage;
import com.beldedex.support.NewQuoteFragment;
import com.beldedex.support.OpenTicketPage;
import com.beldedex.support.OrderListFragment;
import com.beldedex.support.OrderStatusFragment;
import com.beldedex.support.ProductListFragment;
import com.beldedex.support.ProductServicesFragment;
import com.beldedex.support.PromotionsFragment;
import com.beldedex.support.QuotesFragment;
import com.beldedex.support.SupportDepartmentsFragment;
import com.beldedex.support.SupportTicketListFragment;
import com.beldedex.support.TicketStatusFragment;
import com.beldedex.support.ToDoListFragment;
import com.beldedex.support.WhoisLookupFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Shared preference key telling whether the user already knows about the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Bundle keys under which onSaveInstanceState writes, and onCreate reads back, the three
     * selection indices.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String STATE_GROUP_POSITION = "group_position";
    private static final String STATE_CHILD_POSITION = "child_position";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    FragmentNavigator callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    ActionBarDrawerToggle drawerToggle;

    /**
     * Assigned only in setUp and null before it, which is why selectItem, selectChild and
     * isDrawerOpen check it before use.
     */
    private DrawerLayout drawerLayout;
    ExpandableListView drawerList;
    /**
     * The drawer's own view, found by id in setUp; it is passed to openDrawer, closeDrawer and
     * isDrawerOpen to pick which drawer acts.
     */
    private View fragmentContainerView;

    /**
     * Flat list position given to setItemChecked; groupPosition and childPosition hold the header
     * and row indices that selectChild switches on.
     */
    private int selectedPosition = 0;
    private int groupPosition = 0;
    private int childPosition = 0;
    /**
     * Starts at -1, below every group index the list holds (0 to 8).
     */
    int expandedGroupPosition = -1;

    /**
     * Read from the default shared preferences in onCreate; while it is false and no state was
     * restored, setUp opens the drawer at once.
     */
    boolean userLearnedDrawer;
    /**
     * Set to true only when onCreate finds saved state; it keeps setUp from opening the drawer on
     * recreation.
     */
    private boolean restored;

    DrawerListAdapter adapter;
    /**
     * Fetched when the fragment is constructed and used for most string lookups, including the
     * chooser title and the search dialog texts.
     */
    Context appContext = AppController.getAppContext();

    /**
     * Handles headers without children: it stores the index as both the selected and group
     * position, checks the row, closes the drawer, then shows home for 0, about for 7, or starts a
     * feedback email for 8. The indices follow the header order in onCreateView. Any other index
     * only updates the stored selection.
     */
    final void selectItem(int position) {

        this.selectedPosition = position;
        this.groupPosition = position;

        if (drawerList != null) {
            drawerList.setItemChecked(position, true);
        }
        // Null until setUp runs, so a selection made earlier skips closing the drawer instead of
        // throwing.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        // callbacks is set in onAttach and cleared in onDetach, so screens are only requested
        // while the fragment is attached.
        if (callbacks != null) {
            switch (position) {

                case 0:
                    HomeFragment homeFragment = HomeFragment.newInstance();
                    callbacks.showFragment(homeFragment, true);
                    break;

                // Indices 1 to 6 are headers with children; they have no case here, and their rows
                // are handled by selectChild.
                case 7:
                    AboutFragment aboutFragment = AboutFragment.newInstance();
                    callbacks.showFragment(aboutFragment, true);
                    break;

                case 8:
                    // Prepare email
                    final String addr = getActivity().getResources().getString(
                            R.string.feedbackemail);
                    final String subject = getActivity().getResources().getString(
                            R.string.feedbacksubject);

                    // ACTION_SENDTO with a mailto URI offers only apps that handle mailto links,
                    // with addr as the recipient.
                    final Intent email = new Intent(android.content.Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", addr, null));
                    email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

                    // Send
                    startActivity(Intent.createChooser(email, appContext.getString(R.string.send_feedback)));
                    break;
            }
        }
    }

    /**
     * Opens the screen for a child row. group picks the header (1 clients, 2 orders, 3 billing, 4
     * support, 5 utilities, 6 quick view, as built in onCreateView) and child picks the row under
     * it; for example, group 3 child 4 shows NewQuoteFragment. position is only the flat list
     * position used for the check mark. Pairs not listed here, including every group 0 pair,
     * update the stored indices but show nothing.
     */
    final void selectChild(int group, int child, int position) {
        this.selectedPosition = position;
        this.groupPosition = group;
        this.childPosition = child;

        if (drawerList != null) {
            drawerList.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        if (callbacks != null) {
            switch (group) {
                case 1:
                    switch (child) {
                        case 0:

                            // This is the only screen whose factory is given the group and child
                            // indices.
                            ClientSearchFragment clientSearchFragment = ClientSearchFragment.newInstance(group, child);
                            callbacks.showFragment(clientSearchFragment, true);
                            break;

                        case 1:
                            AddClientFragment addClientFragment = AddClientFragment.newInstance();
                            callbacks.showFragment(addClientFragment, true);
                            break;

                        case 2:
                            ProductServicesFragment productServicesFragment = ProductServicesFragment.newInstance();
                            callbacks.showFragment(productServicesFragment, true);
                            break;

                        case 3:
                            DomainsFragment domainsFragment = DomainsFragment.newInstance();
                            callbacks.showFragment(domainsFragment, true);
                            break;

                    }
                    break;

                case 2:
                    switch (child) {
                        case 0:
                            OrderListFragment orderListFragment = OrderListFragment.newInstance();
                            callbacks.showFragment(orderListFragment, true);
                            break;

                        case 1:
                            AddOrderFragment addOrderFragment = AddOrderFragment.newInstance();
                            callbacks.showFragment(addOrderFragment, true);
                            break;
                    }
                    break;

                case 3:
                    switch (child) {
                        case 0:
                            AddTransactionFragment addTransactionFragment = AddTransactionFragment.newInstance();
                            callbacks.showFragment(addTransactionFragment, true);
                            break;

                        case 1:
                            InvoicesFragment invoicesFragment = InvoicesFragment.newInstance();
                            callbacks.showFragment(invoicesFragment, true);
                            break;

                        case 2:
                            EditBillableItemFragment editBillableItemFragment = EditBillableItemFragment.newInstance();
                            callbacks.showFragment(editBillableItemFragment, true);
                            break;

                        case 3:
                            QuotesFragment quotesFragment = QuotesFragment.newInstance();
                            callbacks.showFragment(quotesFragment, true);
                            break;

                        case 4:
                            NewQuoteFragment newQuoteFragment = NewQuoteFragment.newInstance();
                            callbacks.showFragment(newQuoteFragment, true);
                            break;
                    }
                    break;

                case 4:
                    switch (child) {
                        case 0:
                            AnnouncementsFragment announcementsFragment = AnnouncementsFragment.newInstance();
                            callbacks.showFragment(announcementsFragment, true);
                            break;

                        case 1:
                            AddAnnouncementFragment addAnnouncementFragment = AddAnnouncementFragment.newInstance();
                            callbacks.showFragment(addAnnouncementFragment, true);
                            break;

                        case 2:
                            SupportTicketListFragment supportTicketListFragment = SupportTicketListFragment.newInstance();
                            callbacks.showFragment(supportTicketListFragment, true);
                            break;

                        case 3:
                            OpenTicketPage openTicketPage = OpenTicketPage.newInstance();
                            callbacks.showFragment(openTicketPage, true);
                            break;

                        case 4:
                            // This row opens no screen; it asks for a ticket number in a dialog
                            // instead.
                            showSearchDialog();
                            break;
                    }
                    break;

                case 5:
                    switch (child) {
                        case 0:
                            ToDoListFragment toDoListFragment = ToDoListFragment.newInstance();
                            callbacks.showFragment(toDoListFragment, true);
                            break;

                        case 1:
                            WhoisLookupFragment whoisLookupFragment = WhoisLookupFragment.newInstance();
                            callbacks.showFragment(whoisLookupFragment, true);
                            break;

                        case 2:
                            AddBannedIpFragment addBannedIpFragment = AddBannedIpFragment.newInstance();
                            callbacks.showFragment(addBannedIpFragment, true);
                            break;
                    }
                    break;

                case 6:
                    switch (child) {
                        case 0:
                            SupportDepartmentsFragment supportDepartmentsFragment = SupportDepartmentsFragment.newInstance();
                            callbacks.showFragment(supportDepartmentsFragment, true);
                            break;

                        case 1:
                            OrderStatusFragment orderStatusFragment = OrderStatusFragment.newInstance();
                            callbacks.showFragment(orderStatusFragment, true);
                            break;

                        case 2:
                            TicketStatusFragment ticketStatusFragment = TicketStatusFragment.newInstance();
                            callbacks.showFragment(ticketStatusFragment, true);
                            break;

                        case 3:
                            ClientGroupsFragment clientGroupsFragment = ClientGroupsFragment.newInstance();
                            callbacks.showFragment(clientGroupsFragment, true);
                            break;

                        case 4:
                            EmailTemplateListFragment emailTemplateListFragment = EmailTemplateListFragment.newInstance();
                            callbacks.showFragment(emailTemplateListFragment, true);
                            break;

                        case 5:
                            PromotionsFragment promotionsFragment = PromotionsFragment.newInstance();
                            callbacks.showFragment(promotionsFragment, true);
                            break;

                        case 6:
                            ProductListFragment productListFragment = ProductListFragment.newInstance();
                            callbacks.showFragment(productListFragment, true);
                            break;

                        case 7:
                            LogsPage logsPage = LogsPage.newInstance();
                            callbacks.showFragment(logsPage, true);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Builds a dialog around a single-line text field. The Search button hands the field and this
     * fragment to TicketNumberClickListener, and the Cancel button gets a NoOpClickListener.
     * getActivity() must be non-null, because both the builder and the field are created with it.
     */
    private void showSearchDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(appContext.getString(R.string.search_ticket));

        final EditText input = new EditText(getActivity());
        input.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        input.setHint(appContext.getString(R.string.client_ticket_number));
        input.setSingleLine(true);
        alert.setView(input);

        alert.setPositiveButton(appContext.getString(R.string.search), new TicketNumberClickListener(this, input));
        alert.setNegativeButton(appContext.getString(R.string.cancel),new NoOpClickListener(this));

        alert.create().show();
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public NavigationDrawerFragment() {
    }

    /**
     * setUp needs a non-null result here, so the host activity's theme must provide a platform
     * action bar.
     */
    private ActionBar requireActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Wires the drawer: it finds the drawer view by fragmentId, sets the shadow, makes the home
     * button act as the toggle, and registers the toggle as the drawer listener. drawerToggle
     * stays null until this runs, and both onConfigurationChanged and onOptionsItemSelected call
     * it, so setUp must come before either.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = requireActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The toggle is given this fragment, the drawer and the two accessibility strings for the
        // open and closed states.
        drawerToggle = new DrawerToggle(this, getActivity(), this.drawerLayout, R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Open the drawer for users who have not seen it yet, unless the state was restored.
        if (!userLearnedDrawer && !restored) {
            this.drawerLayout.openDrawer(fragmentContainerView);
        }

        // post queues PostDrawerRunnable on the UI thread, so it runs after setUp returns rather
        // than inside it.
        this.drawerLayout.post(new PostDrawerRunnable(this));
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Returns false both before setUp has run and while the drawer is closed.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for this fragment to receive onOptionsItemSelected, which passes the home button
        // to the drawer toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentNavigator; the cast failure is rethrown
            // with a readable message.
            callbacks = (FragmentNavigator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement FragmentNavigator.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * On a fresh start it requests the home screen through selectItem(0). With saved state it
     * restores the three indices and replays them through selectChild; for example, a saved group
     * 3, child 1 reopens InvoicesFragment. Either selection runs before onCreateView has built the
     * list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so the drawer opens in setUp until true is stored under this key.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            groupPosition = savedInstanceState.getInt(STATE_GROUP_POSITION);
            childPosition = savedInstanceState.getInt(STATE_CHILD_POSITION);
            restored = true;

            selectChild(groupPosition, childPosition, selectedPosition);
        }
        else {
            // Select the default item (0).
            selectItem(0);
        }
    }

    /**
     * Left empty, so the fragment adds no menu items even though setHasOptionsMenu is on.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout root is the ExpandableListView itself. attachToRoot is false because
        // the framework adds the returned view to container.
        drawerList = (ExpandableListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);

        // The order of this list fixes the group indices that the select methods switch on, from 0
        // (home) to 8 (feedback).
        ArrayList<String> headerList = new ArrayList<String>();

        headerList.add(appContext.getString(R.string.home));
        headerList.add(appContext.getString(R.string.clients));
        headerList.add(appContext.getString(R.string.orders));
        headerList.add(appContext.getString(R.string.billing));
        headerList.add(appContext.getString(R.string.Support));
        headerList.add(appContext.getString(R.string.utilities));
        headerList.add(appContext.getString(R.string.quick_view));
        headerList.add(appContext.getString(R.string.about));
        headerList.add(appContext.getString(R.string.feedback));

        // One child list per header, built by index. Headers 0, 7 and 8 get an empty list, so both
        // lists keep the same length and stay aligned.
        ArrayList<List<String>> childList = new ArrayList<List<String>>();

        for(int i = 0; i < headerList.size(); i++)
        {
            List<String> child = new ArrayList<String>();
            // The rows in each case must match selectChild's child cases for that group; for
            // example, row 4 of group 4 is the ticket search.
            switch (i)
            {
                case 1:
                    child.add(appContext.getString(R.string.view_search_clients));
                    child.add(appContext.getString(R.string.add_client));
                    child.add(appContext.getString(R.string.product_services));
                    child.add(appContext.getString(R.string.domain_registrations));
                    break;

                case 2:
                    child.add(appContext.getString(R.string.list_all_orders));
                    child.add(appContext.getString(R.string.add_order));
                    break;

                case 3:
                    child.add(appContext.getString(R.string.add_transaction));
                    child.add(appContext.getString(R.string.invoices));
                    child.add(appContext.getString(R.string.add_billable_item));
                    child.add(appContext.getString(R.string.quotes));
                    child.add(appContext.getString(R.string.add_quote));
                    break;

                case 4:
                    child.add(appContext.getString(R.string.announcements));
                    child.add(appContext.getString(R.string.add_announcement));
                    child.add(appContext.getString(R.string.support_tickets));
                    child.add(appContext.getString(R.string.open_ticket));
                    child.add(appContext.getString(R.string.search_ticket));
                    break;

                case 5:
                    child.add(appContext.getString(R.string.to_do_list));
                    child.add(appContext.getString(R.string.whois_lookup));
                    child.add(appContext.getString(R.string.ban_a_ip));
                    break;

                case 6:
                    child.add(appContext.getString(R.string.support_departments));
                    child.add(appContext.getString(R.string.order_statuses));
                    child.add(appContext.getString(R.string.ticket_statuses));
                    child.add(appContext.getString(R.string.client_groups));
                    child.add(appContext.getString(R.string.email_templates));
                    child.add(appContext.getString(R.string.promotions));
                    child.add(appContext.getString(R.string.product_details));
                    child.add(appContext.getString(R.string.logs));
                    break;
            }
            childList.add(child);
        }

        // Each of the three listeners is given this fragment.
        drawerList.setOnChildClickListener(new DrawerChildClickListener(this));
        drawerList.setOnGroupClickListener(new DrawerGroupClickListener(this));
        drawerList.setOnGroupExpandListener(new DrawerGroupExpandListener(this));

        // The adapter gets the application context rather than the activity.
        adapter = new DrawerListAdapter(getActivity().getApplicationContext(),headerList,childList);
        drawerList.setAdapter(adapter);

        // Checks again the position chosen in onCreate, since the list did not exist when that
        // selection ran.
        drawerList.setItemChecked(selectedPosition, true);
        return drawerList;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later selections request no screen from a detached activity; both select
        // methods check for null.
        callbacks = null;
    }

    /**
     * Returns true when the toggle consumes the tap, as it does for the home button; otherwise the
     * item is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle component handle the item first.
        return (drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected
                (item));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onCreate can replay the same selection after the fragment is recreated.
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
        outState.putInt(STATE_GROUP_POSITION, groupPosition);
        outState.putInt(STATE_CHILD_POSITION, childPosition);
    }
}
