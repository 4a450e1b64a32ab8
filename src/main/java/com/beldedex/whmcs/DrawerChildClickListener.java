/*
 * Handles taps on drawer child rows. It turns the group and child indexes into a flat list
 * position, passes all three to the fragment's selectChild, and marks that row as checked.
 */
package com.beldedex.whmcs;

import android.view.View;
import android.widget.ExpandableListView;

class DrawerChildClickListener implements android.widget.ExpandableListView.OnChildClickListener {
    final NavigationDrawerFragment fragment;

    DrawerChildClickListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView mDrawerListView, View clickedView, int groupPosition, int childPosition, long l) {
        // getFlatListPosition takes the packed form, so the group and child pair is packed first.
        long expandablePosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        int flatPosition = mDrawerListView.getFlatListPosition(expandablePosition);
        fragment.selectChild(groupPosition, childPosition, flatPosition);
        mDrawerListView.setItemChecked(flatPosition, true);
        // Returning true marks the click as handled.
        return true;
    }
}
