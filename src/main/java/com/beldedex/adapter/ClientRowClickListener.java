package com.beldedex.adapter;

import android.view.View;

/**
 * Marks the tapped client picker row as the selected one.
 */
class ClientRowClickListener implements View.OnClickListener
{
	final ClientListAdapter adapter;

	ClientRowClickListener(ClientListAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		adapter.selectedPosition = ((ClientViewHolder)v.getTag()).position;
		adapter.notifyDataSetChanged();
	}
}
