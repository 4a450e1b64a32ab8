/*
 * Turns a list of to-do items into list rows. The list view asks getCount for the number of rows
 * and getView for each row, which fills one row layout with the item's dates, admin flag,
 * description, due date, title and status. Row positions double as item ids.
 */
package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.ToDoItem;
import com.beldedex.util.DateUtils;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

public class ToDoListAdapter extends BaseAdapter {

	ArrayList todoItems;
	Context context;

	public ToDoListAdapter(Context c, ArrayList todoItems) {
		this.todoItems = todoItems;
		this.context = c;
	}

	@Override
	public int getCount() {
		return todoItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id names the same item only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup container) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row passed in by the list view is reused as is. Only a null view is inflated,
		// with attachToRoot false because the list view adds the row itself.
		if (view == null)
			view = mInflater.inflate(R.layout.listitem_to_do, container, false);

		// Dates go from yyyy-MM-dd to dd MMM yyyy. An admin value of 0 shows the noo
		// string, anything else yes; a null admin throws.
		ToDoItem item = (ToDoItem) todoItems.get(pos);

		((TextView) view.findViewById(R.id.tvToDoListItemDate))
				.setText(DateUtils.reformatDate(item.date, "yyyy-MM-dd",
						"dd MMM yyyy"));
		((TextView) view.findViewById(R.id.tvToDoListItemAdmin))
				.setText(item.admin.equals("0") ? context
						.getString(R.string.noo) : context
						.getString(R.string.yes));
		((TextView) view.findViewById(R.id.tvToDoListItemDescription))
				.setText(item.description);
		((TextView) view.findViewById(R.id.tvToDoListItemDueDate))
				.setText(DateUtils.reformatDate(item.dueDate, "yyyy-MM-dd",
						"dd MMM yyyy"));
		((TextView) view.findViewById(R.id.tvToDoListItemTitle))
				.setText(item.title);
		((TextView) view.findViewById(R.id.tvToDoListItemStatus))
				.setText(item.status);

		return view;
	}
}
