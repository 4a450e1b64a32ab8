/*
 * Dismisses the tip on any touch and returns false, so the touch is not consumed and the view's
 * own handling still runs.
 */
package com.beldedex.support;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener
{
	final ClientSearchFragment fragment;
	
	ListTouchListener(ClientSearchFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event)
	{
		fragment.tipView.dismiss();

		return false;
	}
}
