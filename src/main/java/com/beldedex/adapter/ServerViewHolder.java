package com.beldedex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one listitem_server row, looked up once at inflation and reused across recycling.
 */
public class ServerViewHolder
{
	final ServerListAdapter adapter;
	
	public ServerViewHolder(ServerListAdapter adapter){
		this.adapter = adapter;
	}
    public TextView profileNameView;
    public TextView serverUrlView;
    public ImageView deleteButton;
}
