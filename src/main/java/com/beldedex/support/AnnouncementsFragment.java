/*
 * Shows announcements in a list that loads pages of pageSize items as the user scrolls to its end.
 * Each page is a POST built by AnnouncementsRequest from startNumber and pageSize.
 * AnnouncementsListener appends the parsed rows to the shared announcements list, stores the
 * server's paging counts and clears loading, while the request's error path steps startNumber
 * back. The loading flag stops onScroll from queueing a second page while one is in flight.
 * Tapping a row opens EditAnnouncementFragment for it.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.beldedex.adapter.AnnouncementsAdapter;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.ProductInfo;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;

public class AnnouncementsFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	ListView listView;
	TextView emptyView;
	WhmcsSession announcementApi;
	/**
	 * Backing list shared with the adapter and filled by AnnouncementsListener with ProductInfo
	 * rows.
	 */
	ArrayList announcements;
	AnnouncementsAdapter adapter;
	com.android.volley.Response.Listener listener = new AnnouncementsListener(this);
	String errorMessage;
	Boolean loading = false;
	/**
	 * Offset sent as limitstart: onScroll advances it by pageSize, each successful reply replaces
	 * it with the server's startnumber, and failures step it back by pageSize, never below 0.
	 */
	int startNumber = 0;
	int pageSize = 30;
	/**
	 * Zero until the first reply, so onScroll asks for no further page before the server has
	 * reported a total (0+0<0 is false).
	 */
	int totalResults;
	int numReturned = 0;

	public static AnnouncementsFragment newInstance() {
		AnnouncementsFragment fragment = new AnnouncementsFragment();
		Bundle args = new Bundle();
		args.putString("title", AppController.getAppContext().getString(R.string.announcements));
		fragment.setArguments(args);
		return fragment;
	}

	public AnnouncementsFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_announcement_list, container, false);

		listView = (ListView) rootView.findViewById(R.id.lvAnnouncement);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		emptyView.setText("");
		// Each new view starts with an empty list at offset 0, so returning to the fragment
		// reloads from the first page.
		announcements = new ArrayList();
		startNumber = 0;
		adapter = new AnnouncementsAdapter(activity, announcements);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		announcementApi = new WhmcsSession(activity);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		loadAnnouncements();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes announcements directly, which matches the rows because the adapter was
		// given this same list.
		EditAnnouncementFragment fragment = EditAnnouncementFragment.newInstance((ProductInfo)announcements.get(position));
		navigationCallbacks.showFragment(fragment, false);
	}

	private void loadAnnouncements(){
		ProgressDialogHelper.showProgress(activity);
		// The listener, or the request on an error, clears this. While it is set, onScroll queues no
		// further page.
		loading = true;
		AnnouncementsRequest jsonReq =  new AnnouncementsRequest(this, Request.Method.POST, announcementApi.getApiEndpoint(), null,
				listener, ErrorListeners.createTextErrorListener(activity, emptyView, activity.getString(R.string.no_announcement_found)));
		// The request is built either way but queued only when the getannouncements permission is
		// held; otherwise a dialog and the empty view report the denial.
		if(PermissionHelper.hasPermission(activity, "getannouncements")){
			AppController.getInstance().addToRequestQueue(jsonReq);
		}else{
			ProgressDialogHelper.dismissProgress();
			String message = activity.getString(R.string.permission_denied);
			emptyView.setText(activity.getString(R.string.emptyview_permission_denied));
			(new ErrorDialog(activity, message)).show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// load the next page once the end of the list is reached and more results remain
		if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount!=0){
			if(!loading){
				if(startNumber+numReturned<totalResults){
					// This must change before loadAnnouncements, because getBody() reads startNumber
					// when the body is built. Example: offset 0, 30 returned of 75, and 30<75
					// gives next offset 30. At offset 60 with 15 returned, 75<75 fails and paging
					// stops.
					startNumber += pageSize;
					loadAnnouncements();
				}
			}
		}
	}

}
