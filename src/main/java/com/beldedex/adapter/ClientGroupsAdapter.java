/*
 * Shows client groups as rows of name and discount, one row per list element. The list is held by
 * reference, so changes made to it show after notifyDataSetChanged.
 */
package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.DomainInfo;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds client groups to listitem_client_group rows, with each group's name and discount percent.
 * Each element is a DomainInfo holding one group.
 */
public class ClientGroupsAdapter extends BaseAdapter {
	private Context context;
	ArrayList groups;

	public ClientGroupsAdapter(Context context, ArrayList groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a row's id changes whenever the list is reordered or
		// shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null)
			convertView = inflater.inflate(R.layout.listitem_client_group, parent, false);

		// Throws ClassCastException for any element that is not a DomainInfo. The discount is
		// shown by appending a percent sign, so a stored 15 appears as 15%.
		DomainInfo group = (DomainInfo) groups.get(position);

		((TextView)convertView.findViewById(R.id.tvClientGroupItemName)).setText(group.name);
		((TextView)convertView.findViewById(R.id.tvClientGroupItemDiscount)).setText(group.discountPercent + "%");

		return convertView;
	}

}
