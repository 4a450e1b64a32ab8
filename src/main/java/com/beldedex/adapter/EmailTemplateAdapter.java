/*
 * Shows email templates as rows of name and subject, one row per list element. The list is held by
 * reference, so changes made to it show after notifyDataSetChanged.
 */
package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.TicketInfo;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds email templates to listitem_email_template rows, with each template's name and subject.
 * Each element is a TicketInfo holding one template.
 */
public class EmailTemplateAdapter extends BaseAdapter {
	private Context context;
	ArrayList templates;

	public EmailTemplateAdapter(Context context, ArrayList templates) {
		this.context = context;
		this.templates = templates;
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	@Override
	public Object getItem(int position) {
		return templates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is rebound in full, so both text fields are overwritten on every call.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.listitem_email_template, parent, false);

		// Throws ClassCastException for any element that is not a TicketInfo; only its name and
		// subject are read.
		TicketInfo template = (TicketInfo) templates.get(position);

		((TextView)convertView.findViewById(R.id.tvEmailTemplateItemName)).setText(template.name);
		((TextView)convertView.findViewById(R.id.tvEmailTemplateItemSubject)).setText(template.subject);

		return convertView;
	}

}
