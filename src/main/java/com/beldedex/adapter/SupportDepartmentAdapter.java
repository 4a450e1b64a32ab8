package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.ClientAddress;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Shows ClientAddress items, each holding one department, in listitem_support_department rows:
 * the awaiting count, the department name and the open tickets count.
 */
public class SupportDepartmentAdapter extends BaseAdapter{
	Context context;
	ArrayList departments;
	
	public SupportDepartmentAdapter( Context context, ArrayList departments ) {
		this.departments = departments;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return departments.size();
	}

	@Override
	public Object getItem( int position ) {
		// Always null; read items from departments directly.
		return null;
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if( convertView == null ) {
			convertView = inflater.inflate( R.layout.listitem_support_department, parent, false );
		}
		
		ClientAddress value = (ClientAddress) departments.get( position );
		((TextView)convertView.findViewById(R.id.tvSupportDepItemAwaiting)).setText( value.awaitingReply );
		((TextView)convertView.findViewById(R.id.tvSupportDepItemDepartName)).setText( value.name );
		((TextView)convertView.findViewById(R.id.tvSupportDepItemOpentickets)).setText( value.openTickets );
		return convertView;
	}

}
