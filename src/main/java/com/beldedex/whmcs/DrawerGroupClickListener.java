package com.beldedex.whmcs;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Groups without children act as plain menu items.
 */
class DrawerGroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener {
    final NavigationDrawerFragment fragment;

    DrawerGroupClickListener(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int newAppPosition, long l) {
        if (fragment.adapter.getChildrenCount(newAppPosition) == 0) {
            fragment.selectItem(newAppPosition);
        }

        // Returns false so the list still runs its default expand and collapse.
        return false;
    }
}
