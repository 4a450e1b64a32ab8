/*
 * Drawer toggle that, on opening, hides the soft keyboard, records once in the default preferences
 * that the user has seen the drawer, and rebuilds the options menu. Closing rebuilds the menu too.
 * Both handlers skip the fragment work when the fragment is not attached to its activity.
 */
package com.beldedex.whmcs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DrawerToggle extends ActionBarDrawerToggle {
    final NavigationDrawerFragment fragment;

    DrawerToggle(NavigationDrawerFragment navigationDrawerFragment, Activity activity, DrawerLayout mainLayout, int drawerImageRes, int openDescRes, int closeDescRes) {
        super(activity, mainLayout, drawerImageRes, openDescRes, closeDescRes);
        fragment = navigationDrawerFragment;
    }

    // drawer opened
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Hides the keyboard so it does not cover the open drawer; if no view has focus there is
        // no window token and nothing is hidden.
        InputMethodManager manager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = fragment.getActivity().getCurrentFocus();
        if (focus != null)
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        // A detached fragment has no activity menu to rebuild, so the rest is skipped.
        if (!fragment.isAdded()) {
            return;
        }
        // The preference is written only the first time; after that the field is already true.
        if (!fragment.userLearnedDrawer) {
            fragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(fragment.getActivity());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }


        // Lets the activity redraw its action bar items to match the drawer state.
        fragment.getActivity().invalidateOptionsMenu();
    }

    // drawer closed
    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (!fragment.isAdded()) {
            return;
        }
        fragment.getActivity().invalidateOptionsMenu();
    }
}
