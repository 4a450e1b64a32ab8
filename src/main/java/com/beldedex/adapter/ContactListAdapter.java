/*
 * Shows contacts as rows of name, email and company, one row per list element. The list is held by
 * reference, so changes made to it show after notifyDataSetChanged.
 */
package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.Contact;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds Contact items to listitem_contact rows, and every element must be a Contact.
 */
public class ContactListAdapter extends BaseAdapter {
	private Context context;
	ArrayList contacts;

	public ContactListAdapter(Context context, ArrayList contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable when the list is reordered or shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched on every call but used only when there is no recycled row to
		// reuse.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null)
			convertView = inflater.inflate(R.layout.listitem_contact, parent, false);

		// A recycled row gets all three fields set again, so no value from its earlier contact
		// remains.
		Contact contact = (Contact) contacts.get(position);

		((TextView)convertView.findViewById(R.id.tvContactItemName)).setText(contact.name);
		((TextView)convertView.findViewById(R.id.tvContactItemEmail)).setText(contact.email);
		((TextView)convertView.findViewById(R.id.tvContactItemCompany)).setText(contact.companyName);

		return convertView;
	}

}
