package com.beldedex.support;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.beldedex.whmcs.FragmentNavigator;
import com.beldedex.whmcs.MainActivity;

/**
 * Subclasses need a "title" argument and a host that implements FragmentNavigator.
 */
public class BaseFragment extends Fragment {

	public Activity activity;
	public FragmentNavigator navigationCallbacks = null;

	public void setTitle(String title) {}

	public void setTitleResId(int title) {}

	public void showDetails(String first, String second, String third) {}

	/**
	 * The fragment may already be active, whose arguments can't be replaced (before Android 8.0 not
	 * at all), so the Bundle it holds takes the new values.
	 */
	public void setArgs(Bundle args) {
		this.getArguments().clear();
		this.getArguments().putAll(args);
	}

	/**
	 * Requires the host to be a MainActivity.
	 */
	public void showTitle() {
		((MainActivity) activity).setTitle(this.getArguments().getString("title"));
	}

	@Override
	public void onAttach(Activity hostActivity) {
		super.onAttach(hostActivity);
		activity = hostActivity;
		// Throws ClassCastException if the host is not a FragmentNavigator.
		navigationCallbacks = (FragmentNavigator) hostActivity;
		navigationCallbacks.setTitle(this.getArguments().getString("title"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not retained, so the fragment is recreated with its activity on configuration changes.
		this.setRetainInstance(false);
	}
	
}
