/*
 * After every back stack change, asks the now current fragment to show its title, so going back
 * restores the matching heading; a null current fragment is skipped.
 */
package com.beldedex.whmcs;

import android.app.FragmentManager;

import com.beldedex.support.BaseFragment;

class MainBackStackListener implements FragmentManager.OnBackStackChangedListener {
    final MainActivity activity;
    MainBackStackListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onBackStackChanged() {
        BaseFragment f = activity.getCurrentFragment();
        if (f!=null) f.showTitle();
    }
}
