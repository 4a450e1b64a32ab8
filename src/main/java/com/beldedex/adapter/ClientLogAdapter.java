package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.AccountInfo;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Shows AccountInfo items in listitem_log rows, and every element of logs must be an AccountInfo.
 */
public class ClientLogAdapter extends BaseAdapter {		
	ArrayList logs;
	Context context;
	
	public ClientLogAdapter(Context context, ArrayList logs) {
		this.logs = logs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; read items from logs directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null)
			convertView = inflater.inflate(R.layout.listitem_log, parent, false);
		// The four lines below fix which AccountInfo field fills which view, so changing the
		// layout ids means changing them here.
		AccountInfo account = (AccountInfo) logs.get(position);
		((TextView)convertView.findViewById(R.id.tvClientLogDate)).setText(account.date);
		((TextView)convertView.findViewById(R.id.tvClientLogUsername)).setText(account.username);
		((TextView)convertView.findViewById(R.id.tvClientLogDescription)).setText(account.description);
		((TextView)convertView.findViewById(R.id.tvClientLogIp)).setText(account.ipAddress);
		return convertView;
	}

}
