/*
 * Opens a chooser of email apps with a message addressed to the support address from resources and
 * carrying a preset subject. ACTION_SENDTO with a mailto URI limits the choices to apps that
 * handle email.
 */
package com.beldedex.support;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.beldedex.whmcs.R;

class SupportEmailClickListener2 implements View.OnClickListener {
	final AboutFragment owner;
	
	SupportEmailClickListener2(AboutFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View arg0) {
		final String supportTo = owner.getActivity().getResources().getString(R.string.feedbackemail);
		final String supportSubject = owner.getActivity().getResources().getString(R.string.supportsubject);
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", supportTo, null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, supportSubject);
		owner.startActivity(Intent.createChooser(emailIntent,
				owner.activity.getResources().getString(R.string.support_email)));
	}
}
