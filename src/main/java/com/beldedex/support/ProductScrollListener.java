/*
 * Requests the next page of services once the list has been scrolled to its last row and more
 * results remain on the server.
 */
package com.beldedex.support;

import android.widget.AbsListView;

class ProductScrollListener implements android.widget.AbsListView.OnScrollListener {
    final ProductServicesFragment fragment;

    ProductScrollListener(ProductServicesFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastInScreen is one past the last visible position: with first 20, 10 visible and 30
        // rows it equals 30, so the bottom is reached.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (lastInScreen == totalItemCount && totalItemCount != 0 && !fragment.loading)
            if (!((fragment.startNumber + fragment.numReturned) >= fragment.totalResults)) {

                ProductServicesFragment productservicesfragment = fragment;
                // Example: startNumber 0, numReturned 30 and totalResults 75 give 30 < 75, so
                // startNumber becomes 30 and the next page is asked for; at 60 with 15 returned,
                // the sum reaches 75 and paging stops.
                productservicesfragment.startNumber = productservicesfragment.startNumber+fragment.pageSize;
                fragment.loadProducts();
            }
    }
   

}
