/*
 * Contract for hosts that swap in fragments, optionally onto the back stack, and set the screen
 * title.
 */
package com.beldedex.whmcs;

import android.app.Fragment;

public interface FragmentNavigator {
    public void showFragment(Fragment fragment, boolean backStackable);

    public void setTitle(String title);
}
