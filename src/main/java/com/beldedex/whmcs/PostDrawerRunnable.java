/*
 * Reads drawerToggle from the fragment only when it runs, so the field must be set by then.
 */
package com.beldedex.whmcs;

/**
 * Runnable that calls drawerToggle.syncState() when it runs.
 */
class PostDrawerRunnable implements Runnable {
    final NavigationDrawerFragment fragment;

    PostDrawerRunnable(NavigationDrawerFragment navigationDrawerFragment) {
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
