package com.beldedex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.OrderModel;
import com.beldedex.util.DateUtils;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds OrderModel items to listitem_order rows. Child views are cached in an OrderViewHolder tag, so
 * findViewById runs only when a row is first inflated.
 */
public class OrderAdapter extends BaseAdapter {	
	
	private Context context;
	private ArrayList orders;
	
	public OrderAdapter(Context context, ArrayList orders) {
		this.context = context;
		this.orders = orders;
	}

	
	@Override
	public int getCount() {
		return orders.size();
	}

	
	@Override
	public Object getItem(int position) {
		// Returns the OrderModel at the position, unlike the adapters that return null here.
		return orders.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		OrderViewHolder holder = null;
        
        // A recycled view always carries the holder set below, and a view without one would fail
        // the cast.
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new OrderViewHolder(this);
            convertView = inflater.inflate(R.layout.listitem_order, parent, false);
            
            holder.clientName = ((TextView)convertView.findViewById(R.id.tvOrderItemClientName));
            holder.dateView = (TextView)convertView.findViewById(R.id.tvOrderItemDate);
            holder.orderId = (TextView)convertView.findViewById(R.id.tvOrderItemID);
            holder.orderNumber = (TextView)convertView.findViewById(R.id.tvOrderItemOreder);            
            holder.paymentStatusView = (TextView)convertView.findViewById(R.id.tvOrderItemOrederPayStatus);
            holder.statusView = (TextView)convertView.findViewById(R.id.tvOrderItemStatus);
            holder.totalView = (TextView)convertView.findViewById(R.id.tvOrderItemTotal);
            convertView.setTag(holder);
        }
        else
        {
            holder = (OrderViewHolder)convertView.getTag();
        }
		
		OrderModel curOrder = (OrderModel) orders.get(position);
		
		holder.clientName.setText(curOrder.name);		
		holder.dateView.setText(DateUtils.reformatDate(curOrder.date, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));
		holder.orderId.setText(curOrder.id);
		holder.orderNumber.setText(curOrder.orderNum);
		// The status is wrapped in spaced parentheses, e.g. "Paid" becomes "( Paid )".
		holder.paymentStatusView.setText("( " + curOrder.paymentStatus + " )");
		
		// Anything not containing "Unpaid" (case-sensitive), an empty status included, gets the
		// second color. A null paymentStatus throws.
		if(curOrder.paymentStatus.contains("Unpaid")){
			holder.paymentStatusView.setTextColor(Color.parseColor("#CD0606"));
		} else{
			holder.paymentStatusView.setTextColor(Color.parseColor("#08BF4B"));		
		}
		
		holder.statusView.setText(curOrder.status);
		
		// The first match wins. A status matching none is shown in black.
		if(curOrder.status.contains("Active")){
			holder.statusView.setTextColor(Color.parseColor("#08BF4B"));
		} else if(curOrder.status.contains("Pending")){
			holder.statusView.setTextColor(Color.parseColor("#CD0606"));
		} else if(curOrder.status.contains("Fraud")){
			holder.statusView.setTextColor(Color.BLACK);
		} else if(curOrder.status.contains("Cancelled")){
			holder.statusView.setTextColor(Color.parseColor("#cccccc"));
		} else {
			holder.statusView.setTextColor(Color.BLACK);
		}
		
		holder.totalView.setText(curOrder.amount);

		return convertView;
	}
	
}
