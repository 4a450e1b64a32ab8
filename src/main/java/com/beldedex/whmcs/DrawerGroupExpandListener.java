/*
 * Keeps one drawer group open at a time: expanding a new group collapses the one recorded in the
 * fragment and then records the new one.
 */
package com.beldedex.whmcs;

import android.widget.ExpandableListView;

class DrawerGroupExpandListener implements android.widget.ExpandableListView.OnGroupExpandListener {
    final NavigationDrawerFragment fragment;

    DrawerGroupExpandListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Re-expanding the same group skips the collapse, so it is not closed right after opening.
        if (groupPosition != fragment.expandedGroupPosition) {
            fragment.drawerList.collapseGroup(fragment.expandedGroupPosition);
        }
        fragment.expandedGroupPosition = groupPosition;
    }
}
