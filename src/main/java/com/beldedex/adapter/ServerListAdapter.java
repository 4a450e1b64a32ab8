package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldedex.model.ServerConfig;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.ServerSettingActivity;

import java.util.ArrayList;

/**
 * Lists ServerConfig profiles in listitem_server rows, each with a delete icon whose removal is
 * handed to the activity.
 */
public class ServerListAdapter extends BaseAdapter {		
	
	ArrayList profiles;
	ServerSettingActivity activity;
	
	public ServerListAdapter(ServerSettingActivity activity, ArrayList profiles){
		this.profiles = profiles;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return profiles.size();
	}

	@Override
	public Object getItem(int position) {
		return profiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ServerViewHolder holder = null;
		if(convertView == null) {
			holder = new ServerViewHolder(this);
			convertView = inflater.inflate(R.layout.listitem_server, parent, false);
			holder.profileNameView = (TextView)convertView.findViewById(R.id.tvProfileName);
			holder.serverUrlView = (TextView)convertView.findViewById(R.id.tvServerUrl);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.ivDeleteProfile);
			
			// There is one listener per inflated row. It reads the position from the icon's tag at
			// click time, so it still points at the right profile after the row is recycled.
			holder.deleteButton.setOnClickListener(new ServerDeleteListener(this));
			
			convertView.setTag(holder);
		} else {
			holder = (ServerViewHolder)convertView.getTag();
		}
		ServerConfig serverConfig = (ServerConfig) profiles.get(position);
		holder.profileNameView.setText(serverConfig.getName());
		holder.serverUrlView.setText(serverConfig.getUrl());
		// the delete button carries its row position for the click listener
		holder.deleteButton.setTag(position);
		return convertView;
	}	
}
