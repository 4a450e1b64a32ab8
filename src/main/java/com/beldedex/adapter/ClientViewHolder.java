package com.beldedex.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Child views of one listitem_client row, found once at inflation and reused while the row is
 * recycled. position is the row last bound, read by ClientRowClickListener.
 */
class ClientViewHolder
{
	final ClientListAdapter adapter;

	ClientViewHolder(ClientListAdapter adapter){
		this.adapter = adapter;
	}

	TextView nameView;
	TextView companyView;
	TextView emailView;
	TextView statusView;
	RadioButton choiceButton;
	int position;
}
