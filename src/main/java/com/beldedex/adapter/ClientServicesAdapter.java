package com.beldedex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.Client;
import com.beldedex.util.ClientDetailsLoader;
import com.beldedex.util.DateUtils;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds Client items to listitem_client_services rows, and every element of services must be a
 * Client.
 */
public class ClientServicesAdapter extends BaseAdapter{
	Context context;
	ArrayList services;

	public ClientServicesAdapter(Context context, ArrayList services) {
		this.context = context;
		this.services = services;
	}

	@Override
	public int getCount() {
		return services.size();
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
			convertView = inflater.inflate(R.layout.listitem_client_services, parent, false);
		
		TextView clientName = (TextView)convertView.findViewById(R.id.tvClientName);
		TextView productName = (TextView)convertView.findViewById(R.id.tvProductName);
		
		Client curClient = (Client) services.get(position);
		
		// With no fullName yet, the row shows an empty name, and the item is handed to
		// ClientDetailsLoader together with this adapter. This happens on every bind of the row
		// while fullName stays null.
		if(curClient.fullName == null){
			clientName.setText(((Client)services.get(position)).fullName);
			
			ClientDetailsLoader.loadClientDetails(curClient, context, null, this);
		
		} else{
			clientName.setText(((Client)services.get(position)).fullName);	
			
			
		}
		
		productName.setText(((Client)services.get(position)).name);
		
		((TextView)convertView.findViewById(R.id.tvProductAmount)).setText(context.getString(R.string.amount_space_colon) + ((Client)services.get(position)).firstPaymentAmount);
		((TextView)convertView.findViewById(R.id.tvProductBillingCycle)).setText(((Client)services.get(position)).billingCycle);
		
		TextView nextDueDate = (TextView)convertView.findViewById(R.id.tvProductNextDueDate);
		String sPrdNxtDueDate = ((Client)services.get(position)).nextDueDate;
		
		// The zero date is shown as n_a instead of being reformatted, and nextDueDate must not be
		// null.
		if(sPrdNxtDueDate.contains("0000-00-00")){
			nextDueDate.setText(this.context.getString(R.string.n_a));
		} else{
			nextDueDate.setText( DateUtils.reformatDate(sPrdNxtDueDate, "yyyy-MM-dd", "dd MMM yyyy"));	
		}
		
		TextView signupDate = (TextView)convertView.findViewById(R.id.tvProductSignupDate);
		String sPrdSignupDate = ((Client)services.get(position)).regDate;
		
		// regDate gets no zero-date check and always goes through reformatDate.
		signupDate.setText(context.getString(R.string.signup_date_space_colon) + DateUtils.reformatDate(sPrdSignupDate, "yyyy-MM-dd", "dd MMM yyyy"));
		
		
		TextView status = (TextView)convertView.findViewById(R.id.tvProductStatus);
		String sPrdStatus = ((Client)services.get(position)).status;
		
		status.setText(sPrdStatus);
		
		// The check is case-sensitive, so "Inactive" does not match "Active" and takes the second
		// color. So does every other non-matching status, empty included.
		if(sPrdStatus.contains("Active")) {			
			status.setTextColor(Color.parseColor("#08BF4B"));			
		} else{			
			status.setTextColor(Color.parseColor("#CD0606"));			
		}

		return convertView;
	}

}
