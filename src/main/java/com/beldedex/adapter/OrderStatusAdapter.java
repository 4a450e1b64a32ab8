package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.LoginPair;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Lists LoginPair items in listitem_order_status rows, each a status title and its count. Every
 * element must be a LoginPair.
 */
public class OrderStatusAdapter extends BaseAdapter{		
	ArrayList statuses;
	Context context;

	public OrderStatusAdapter(Context context, ArrayList statuses) {
		this.statuses = statuses;
		this.context = context;
	}

	@Override
	public int getCount() {
		return statuses.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; read items from statuses directly.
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
			convertView = inflater.inflate(R.layout.listitem_order_status, parent, false);
		
		LoginPair status = (LoginPair) statuses.get(position);
		
		((TextView)convertView.findViewById(R.id.tvOrderStatusTitle)).setText(status.title);
		((TextView)convertView.findViewById(R.id.tvOrderStatusCount)).setText(status.count);
		return convertView;
	}

}
