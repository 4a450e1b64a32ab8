package com.beldedex.adapter;

import android.widget.TextView;

/**
 * Child views of one listitem_order row, found once at inflation and reused while the row is
 * recycled.
 */
public class OrderViewHolder
{
	final OrderAdapter adapter;
	
	public OrderViewHolder(OrderAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView orderNumber;
    TextView orderId;
    TextView clientName;
    TextView statusView;
    TextView totalView;
    TextView paymentStatusView;    
    TextView dateView;
}
