package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.ServerInfo;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Shows ServerInfo items in listitem_productservice_utilities rows, and every element must be a
 * ServerInfo.
 */
public class ProductUtilitiesAdapter extends BaseAdapter {		
	
	ArrayList utilities;
	Context context;

	public ProductUtilitiesAdapter(Context context, ArrayList utilities) {
		this.utilities = utilities;
		this.context = context;
	}

	@Override
	public int getCount() {
		return utilities.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; read items from utilities directly.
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
			convertView = inflater.inflate(R.layout.listitem_productservice_utilities, parent, false);
		
		ServerInfo product= (ServerInfo) utilities.get(position);
		
		((TextView)convertView.findViewById(R.id.tvUtilitiesProSerItemName)).setText(product.name);
		((TextView)convertView.findViewById(R.id.tvUtilitiesProSerItemType)).setText(product.type);
		
		TextView txvModule = (TextView)convertView.findViewById(R.id.tvUtilitiesProSerItemModule);
		// An empty module is shown as n_a, and a null one throws NullPointerException on length().
		if(product.module.length() < 1){
			txvModule.setText(this.context.getString(R.string.n_a));
		} else{
			txvModule.setText(product.module);
		}
		
		((TextView)convertView.findViewById(R.id.tvUtilitiesProSerItemPayType)).setText(product.payType);
		
		return convertView;
	}

}
