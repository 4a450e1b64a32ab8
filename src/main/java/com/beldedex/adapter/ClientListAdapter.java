package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldedex.model.ClientName;
import com.beldedex.model.LineItem;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds client rows to listitem_client. The client search holds LineItem elements (name, company,
 * email and status); the client picker holds ClientName elements, shown as single-choice rows
 * whose tap sets selectedPosition.
 */
public class ClientListAdapter extends BaseAdapter {
	private Context context;
	ArrayList clients;
	/**
	 * Row last tapped in the client picker; ClientSelectClickListener reads it.
	 */
	public int selectedPosition = 0;

	public ClientListAdapter(Context context, ArrayList clients) {
		this.context = context;
		this.clients = clients;
	}

	@Override
	public int getCount() {
		return clients.size();
	}

	@Override
	public Object getItem(int position) {
		return clients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// A new search can leave fewer rows than the last pick.
		if (selectedPosition >= clients.size())
			selectedPosition = 0;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientViewHolder holder = null;
		Object item = clients.get(position);

		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ClientViewHolder(this);
			convertView = inflater.inflate(R.layout.listitem_client, parent, false);
			holder.nameView = (TextView)convertView.findViewById(R.id.tvClientListItemName);
			holder.companyView = (TextView)convertView.findViewById(R.id.tvClientListItemCompany);
			holder.emailView = (TextView)convertView.findViewById(R.id.tvClientListItemEmail);
			holder.statusView = (TextView)convertView.findViewById(R.id.tvClientListItemStatus);
			holder.choiceButton = (RadioButton)convertView.findViewById(R.id.rbClientListItem);
			// Only picker rows take taps here; search rows leave them to the list's item click and
			// context menu.
			if (item instanceof ClientName)
				convertView.setOnClickListener(new ClientRowClickListener(this));
			convertView.setTag(holder);
		} else {
			holder = (ClientViewHolder)convertView.getTag();
		}

		if (item instanceof ClientName) {
			ClientName client = (ClientName) item;
			holder.nameView.setText(client.toString());
			holder.emailView.setText(client.email);
			holder.companyView.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.GONE);
			holder.choiceButton.setVisibility(View.VISIBLE);
			holder.choiceButton.setChecked(position == selectedPosition);
			holder.position = position;
		} else {
			LineItem client = (LineItem) item;
			holder.nameView.setText(client.name);
			holder.companyView.setText(client.companyName);
			holder.emailView.setText(client.email);
			holder.statusView.setText(client.status);
			holder.companyView.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.choiceButton.setVisibility(View.GONE);
		}

		return convertView;
	}

}
