/*
 * Shows a client's sent emails as rows of subject and send time, one row per list element. The
 * list is held by reference, so changes made to it show once notifyDataSetChanged is called.
 */
package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.KeyValue;
import com.beldedex.util.DateUtils;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds sent emails to listitem_client_email rows. Each element is a KeyValue: value is the
 * subject and key the date sent.
 */
public class ClientEmailAdapter extends BaseAdapter {
	private Context context;
	ArrayList emails;

	public ClientEmailAdapter(Context context, ArrayList emails) {
		this.context = context;
		this.emails = emails;
	}

	@Override
	public int getCount() {
		return emails.size();
	}

	@Override
	public Object getItem(int position) {
		return emails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is rebound in full, so both text fields are overwritten on every call and
		// no stale value survives.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.listitem_client_email, parent, false);

		// Throws ClassCastException if an element is not a KeyValue. The key must be a full
		// yyyy-MM-dd HH:mm:ss timestamp; it is shown as day, short month name, year and
		// hours:minutes.
		KeyValue email = (KeyValue) emails.get(position);

		((TextView)convertView.findViewById(R.id.tvClientEmailItemSubject)).setText(email.value);
		((TextView)convertView.findViewById(R.id.tvClientEmailItemDate)).setText(DateUtils.reformatDate(email.key, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm"));

		return convertView;
	}

}
