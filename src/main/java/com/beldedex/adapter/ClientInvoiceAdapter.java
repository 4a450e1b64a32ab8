package com.beldedex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.Invoice;
import com.beldedex.util.DateUtils;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds Invoice items to listitem_invoice rows. Every element of invoices must be an Invoice, or
 * the casts in getView throw ClassCastException.
 */
public class ClientInvoiceAdapter extends BaseAdapter{		
	private Context context;
	ArrayList invoices;
	
	public ClientInvoiceAdapter(Context context, ArrayList invoices) {
		this.context = context;
		this.invoices = invoices;
	}

	@Override
	public int getCount() {
		return invoices.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers read a row's Invoice from the list passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row keeps its views, and every field below is overwritten on each bind.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.listitem_invoice, parent, false);
		((TextView)convertView.findViewById(R.id.tvClientInvoiceListItemId)).setText(((Invoice)invoices.get(position)).invoiceId);
		((TextView)convertView.findViewById(R.id.tvClientInvoiceListItemTotal)).setText(((Invoice)invoices.get(position)).total);
		
		
		TextView txvStatus = ((TextView)convertView.findViewById(R.id.tvClientInvoiceListItemStatus));
		txvStatus.setText(((Invoice)invoices.get(position)).status);
		
		// The first match wins. The first two checks are case-sensitive substring tests; the last
		// needs the whole status to equal "paid", ignoring case. A status matching none is shown in
		// black. status must not be null.
		if(((Invoice)invoices.get(position)).status.contains("Unpaid")){
			txvStatus.setTextColor(Color.parseColor("#CD0606"));
			
		} else if(((Invoice)invoices.get(position)).status.contains("Cancelled")){
			txvStatus.setTextColor(Color.GRAY);
		} else if (((Invoice)invoices.get(position)).status.compareToIgnoreCase("paid") == 0){
			txvStatus.setTextColor(Color.parseColor("#08BF4B"));
		} else {
			txvStatus.setTextColor(Color.BLACK);
		}
		
		
		((TextView)convertView.findViewById(R.id.tvClientInvoiceListItemDueDate)).setText(DateUtils.reformatDate(((Invoice)invoices.get(position)).dueDate, "yyyy-MM-dd", "dd MMM yyyy"));
		((TextView)convertView.findViewById(R.id.tvClientInvoiceListItemInvoiceDate)).setText(DateUtils.reformatDate(((Invoice)invoices.get(position)).date, "yyyy-MM-dd", "dd MMM yyyy"));
		
		TextView tPaidate = (TextView)convertView.findViewById(R.id.tvClientInvoiceListItemPaidDate);
		
		// A datePaid containing 0000-00-00 is shown as n_a. Otherwise its first 10 characters, the
		// yyyy-MM-dd part, are reformatted, so a datePaid shorter than 10 characters throws
		// StringIndexOutOfBoundsException.
		if(((Invoice)invoices.get(position)).datePaid.contains("0000-00-00")){
			tPaidate.setText(this.context.getString(R.string.n_a));
		} else{
			tPaidate.setText(DateUtils.reformatDate(((Invoice)invoices.get(position)).datePaid.substring(0, 10), "yyyy-MM-dd", "dd MMM yyyy"));
		}
		
		return convertView;
	}

}
