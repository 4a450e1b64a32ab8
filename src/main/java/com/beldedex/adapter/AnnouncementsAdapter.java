package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.ProductInfo;
import com.beldedex.util.DateUtils;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds announcements to listitem_announcement rows. Each element is a ProductInfo holding
 * one announcement.
 */
public class AnnouncementsAdapter extends BaseAdapter {
	private Context context;
	ArrayList announcements;

	public AnnouncementsAdapter(Context context, ArrayList announcements) {
		this.context = context;
		this.announcements = announcements;
	}

	@Override
	public int getCount() {
		return announcements.size();
	}

	@Override
	public Object getItem(int position) {
		return announcements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null)
			convertView = inflater.inflate(R.layout.listitem_announcement, parent, false);

		ProductInfo announcement = (ProductInfo) announcements.get(position);

		((TextView)convertView.findViewById(R.id.tvAnnouncementItemTitle)).setText(announcement.title);
		// The date is read as AddAnnouncementFragment reads it: its yyyy-MM-dd part, reformatted.
		((TextView)convertView.findViewById(R.id.tvAnnouncementItemDate)).setText(DateUtils.reformatDate(announcement.date.substring(0, 10), "yyyy-MM-dd", "dd MMM yyyy"));
		// Published when the value contains "on", as the edit screen's checkbox reads it.
		String published = announcement.published.contains("on") ? context.getString(R.string.yes) : context.getString(R.string.noo);
		((TextView)convertView.findViewById(R.id.tvAnnouncementItemPublished)).setText(context.getString(R.string.published_colon_space) + published);

		return convertView;
	}

}
