package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.NameValuePair;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Lists NameValuePair items in listitem_tickets_status rows, with name as the title and value as
 * the count. Every element must be a NameValuePair.
 */
public class TicketStatusAdapter extends BaseAdapter{
	ArrayList statuses;
	Context context;
	
	public TicketStatusAdapter(Context context, ArrayList statuses) {
		this.statuses = statuses;
		this.context = context;
		
	}

	@Override
	public int getCount() {
		return statuses.size();
	}

	@Override
	public Object getItem( int position ) {
		// Always null; read items from statuses directly.
		return null;
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null)
			convertView = inflater.inflate(R.layout.listitem_tickets_status, parent, false);
		
		NameValuePair value = ((NameValuePair)statuses.get(position));
		((TextView)convertView.findViewById(R.id.tvTicketStatusTitle)).setText( value.name );
		((TextView)convertView.findViewById(R.id.tvTicketStatusCount)).setText( value.value );
		return convertView;
	}

}
