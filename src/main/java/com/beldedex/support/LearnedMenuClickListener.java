/*
 * Dismisses the long-press tip and stores learnedClientMenu as true, so showLearnedMenuTip stops
 * showing it.
 */
package com.beldedex.support;

import android.content.SharedPreferences;
import android.view.View;

class LearnedMenuClickListener implements View.OnClickListener
{
	final ClientSearchFragment fragment;
	
	LearnedMenuClickListener(ClientSearchFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		
		fragment.tipView.dismiss();
		
		
			SharedPreferences.Editor editor = fragment.preferences.edit();

			editor.putBoolean("learnedClientMenu", true);
            // commit writes the value before returning.
            editor.commit();

			
			editor.clear();


	}
}
