/*
 * Shows a client's domains as rows of name, status, registrar, next due date and expiry date. Both
 * dates go through formatDate, so an unset date reads as n_a rather than as a failed parse. The
 * list is held by reference and read on each bind.
 */
package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.ClientDomain;
import com.beldedex.util.DateUtils;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds ClientDomain items to listitem_domain rows, and every element must be a ClientDomain.
 */
public class DomainsAdapter extends BaseAdapter {
	private Context context;
	ArrayList domains;

	public DomainsAdapter(Context context, ArrayList domains) {
		this.context = context;
		this.domains = domains;
	}

	@Override
	public int getCount() {
		return domains.size();
	}

	@Override
	public Object getItem(int position) {
		return domains.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched on every call but used only when there is no recycled row to
		// reuse.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null)
			convertView = inflater.inflate(R.layout.listitem_domain, parent, false);

		// Throws ClassCastException for any element that is not a ClientDomain. Each row's five
		// text fields are all set again, so a recycled row shows only the current domain.
		ClientDomain domain = (ClientDomain) domains.get(position);

		((TextView)convertView.findViewById(R.id.tvDomainItemName)).setText(domain.domainName);
		((TextView)convertView.findViewById(R.id.tvDomainItemStatus)).setText(domain.status);
		((TextView)convertView.findViewById(R.id.tvDomainItemRegistrar)).setText(domain.registrar);
		((TextView)convertView.findViewById(R.id.tvDomainItemNextDueDate)).setText(context.getString(R.string.next_due_date_colon_space) + formatDate(domain.nextDueDate));
		((TextView)convertView.findViewById(R.id.tvDomainItemExpiryDate)).setText(context.getString(R.string.expirydate_colon_space) + formatDate(domain.expiryDate));

		return convertView;
	}

	/**
	 * A date containing 0000-00-00 is shown as n_a; any other is reformatted from yyyy-MM-dd to
	 * dd MMM yyyy.
	 */
	private String formatDate(String date) {
		// contains, not equals, so a zero timestamp with a time part also counts as unset. A null
		// date throws NullPointerException here, so nextDueDate and expiryDate must both be set.
		if(date.contains("0000-00-00"))
			return context.getString(R.string.n_a);
		// The whole string is handed over as is: only the zero-date case is filtered out before
		// parsing.
		return DateUtils.reformatDate(date, "yyyy-MM-dd", "dd MMM yyyy");
	}

}
