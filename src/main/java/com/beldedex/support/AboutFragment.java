/*
 * Builds the about screen. newInstance puts a localised title into the arguments bundle.
 * onCreateView inflates the layout and attaches a click listener, given this fragment, to the
 * support email row.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;

public class AboutFragment extends BaseFragment {
	LinearLayout supportEmailLayout;
	LinearLayout websiteLayout;

	public static AboutFragment newInstance() {
		AboutFragment fragment = new AboutFragment();
		Bundle args = new Bundle();
		// The title is read through the application context, so the factory needs no attached
		// activity.
		args.putString("title", AppController.getAppContext().getResources()
				.getString(R.string.about));
		fragment.setArguments(args);
		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_about, container, false);

		supportEmailLayout = (LinearLayout) rootView
				.findViewById(R.id.llSupportEmail);
		websiteLayout = (LinearLayout) rootView.findViewById(R.id.llWebsite);

		supportEmailLayout
				.setOnClickListener(new SupportEmailClickListener2(this));

		return rootView;
	}
}
