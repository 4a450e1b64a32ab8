package com.beldedex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.SupportTicket;
import com.beldedex.util.DateUtils;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds SupportTicket items to listitem_support_ticket rows, and every element must be a
 * SupportTicket.
 */
public class SupportTicketAdapter extends BaseAdapter{
	ArrayList tickets;
	Context context;
	
	public SupportTicketAdapter(Context context, ArrayList tickets) {
		this.tickets = tickets;
		this.context = context;
	}
	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.listitem_support_ticket, parent, false);
		
		SupportTicket ticket = (SupportTicket) tickets.get(position);
		
		((TextView)convertView.findViewById(R.id.tvSupportTicketItemSubmitter)).setText( ((SupportTicket)tickets.get(position)).name);
		((TextView)convertView.findViewById(R.id.tvSupportTicketItemSubject)).setText( ticket.subject );
		
		TextView txvStatus = (TextView)convertView.findViewById(R.id.tvSupportTicketItemStatus);
		txvStatus.setText( ticket.status );

		txvStatus.setText(((SupportTicket)tickets.get(position)).status);
		
		// The first case-sensitive match wins, so a status containing both "Open" and a later
		// keyword takes the Open color. A status matching none is shown in black, and status must
		// not be null.
		if(((SupportTicket)tickets.get(position)).status.contains("Open")){
			txvStatus.setTextColor(Color.parseColor("#08BF4B"));
		} else if (((SupportTicket)tickets.get(position)).status.contains("Customer-Reply")){
			txvStatus.setTextColor(Color.parseColor("#CD0606"));
		} else if (((SupportTicket)tickets.get(position)).status.contains("Answered")){
			txvStatus.setTextColor(Color.BLACK);
		} else if (((SupportTicket)tickets.get(position)).status.contains("Closed")){
			txvStatus.setTextColor(Color.GRAY);
		} else if (((SupportTicket)tickets.get(position)).status.contains("On Hold")){
			txvStatus.setTextColor(Color.parseColor("#1544D1"));
		} else if (((SupportTicket)tickets.get(position)).status.contains("In Progress")){
			txvStatus.setTextColor(Color.parseColor("#CD0606"));
		} else {
			txvStatus.setTextColor(Color.BLACK);
		}
		
		((TextView)convertView.findViewById(R.id.tvSupportTicketItemLastReply)).setText( DateUtils.reformatDate(ticket.lastReply, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, HH:mm" ));
		
		return convertView;
	}

}
