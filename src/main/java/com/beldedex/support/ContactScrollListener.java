package com.beldedex.support;

import android.widget.AbsListView;

class ContactScrollListener implements AbsListView.OnScrollListener
{

	final ContactSearchFragment fragment;
	
	ContactScrollListener(ContactSearchFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		
		// Same rule as the client list. When the last row shows, the list is non-empty and nothing
		// is loading, the next page is requested if offset plus returned is below the total. For
		// example, 0 + 30 < 45 moves the offset to 30.
		if (firstVisibleItem + visibleItemCount == totalItemCount)
		{
            // Ensure we arent already loading results etc
           
            if (totalItemCount != 0) {

	           
	            if (!fragment.loading) {
	
	
	                // condition to see if next content needs to be requested
	                if ((fragment.startNumber +fragment.numReturned) < fragment.totalResults) {

	                    //retrieve call is async
	                    fragment.startNumber+= fragment.pageSize;
	                    fragment.loadContacts(new String[0]);
	                }
	            }
	}}}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		
	}
}
