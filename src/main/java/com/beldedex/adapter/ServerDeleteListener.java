package com.beldedex.adapter;

import android.view.View;

import com.beldedex.model.ServerConfig;

class ServerDeleteListener implements View.OnClickListener
{
	final ServerListAdapter adapter;
	
	ServerDeleteListener(ServerListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v)
	{
		// The tag must be the Integer position set in getView, or this cast fails. Removal itself
		// is left to the activity.
		int pos = (Integer)v.getTag();
		ServerConfig deletedItem = (ServerConfig) adapter.profiles.get(pos);
		adapter.activity.removeServer(deletedItem);
	}
}
