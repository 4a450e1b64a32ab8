/*
 * Opens a drawer group's own screen only when that group has no children; a group with children
 * just expands or collapses.
 */
package com.beldedex.whmcs;

import android.view.View;
import android.widget.ExpandableListView;

class DrawerGroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener {
    final NavigationDrawerFragment fragment;

    DrawerGroupClickListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long l) {
        if (fragment.adapter.getChildrenCount(groupPosition) == 0) {
            fragment.selectItem(groupPosition);
        }

        // Returning false lets the list carry out its default expand or collapse after this check.
        return false;
    }
}
