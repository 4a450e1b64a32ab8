package com.beldedex.support;

import android.widget.AbsListView;

class ClientScrollListener implements AbsListView.OnScrollListener
{
	final ClientSearchFragment fragment;
	
	ClientScrollListener(ClientSearchFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Fires when the last row is visible. It skips an empty list and any scroll during a load.
		// With offset 30, 30 returned and 75 total, 60 < 75, so the offset becomes 60.
		if (firstVisibleItem + visibleItemCount == totalItemCount){
			
			
            // Ensure we arent already loading results etc
           
            if (totalItemCount != 0) {

	           
	            if (!fragment.loading) {
	
	
	                // condition to see if next content needs to be requested
	                if ((fragment.startNumber +fragment.numReturned) < fragment.totalResults) {
	                    //retrieve call is async

	                    fragment.startNumber+= fragment.pageSize;
	                    fragment.loadClients();
	                }
	            }
	}}}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		
		
	}
}
