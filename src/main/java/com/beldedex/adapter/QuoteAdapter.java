package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.Quote;
import com.beldedex.util.DateUtils;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds Quote items to listitem_quote rows, and every element must be a Quote.
 */
public class QuoteAdapter extends BaseAdapter {
	private Context context;
	ArrayList quotes;
	
	public QuoteAdapter(Context context, ArrayList quotes) {
		this.context = context;
		this.quotes = quotes;
	}

	@Override
	public int getCount() {
		return quotes.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; read items from quotes directly.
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
			convertView = inflater.inflate(R.layout.listitem_quote, parent, false);
		
		TextView tvQuoteId = (TextView)convertView.findViewById(R.id.tvQuoteId);
		TextView tvQuoteStage = (TextView)convertView.findViewById(R.id.tvQuoteStage);
		TextView tvQuoteCreateDate = (TextView)convertView.findViewById(R.id.tvQuoteCreateDate);
		TextView tvQuoteValid = (TextView)convertView.findViewById(R.id.tvQuoteValid);
		TextView tvQuoteTotal = (TextView)convertView.findViewById(R.id.tvQuoteTotal);
		TextView tvQuoteSubject = (TextView)convertView.findViewById(R.id.tvQuoteSubject);
		
		tvQuoteId.setText(((Quote)quotes.get(position)).id);
		tvQuoteStage.setText(((Quote)quotes.get(position)).stage);		
		
		// A dateCreated containing 0000-00-00 is shown as n_a. Any other value is reformatted from
		// yyyy-MM-dd to dd MMM yyyy.
		if(!((Quote)quotes.get(position)).dateCreated.contains("0000-00-00")) {
			tvQuoteCreateDate.setText(DateUtils.reformatDate(((Quote)quotes.get(position)).dateCreated, "yyyy-MM-dd", "dd MMM yyyy"));
		} else{
			tvQuoteCreateDate.setText(this.context.getString(R.string.n_a));
		}
		
		// validUntil is shown as n_a in the same way.
		if(!((Quote)quotes.get(position)).validUntil.contains("0000-00-00")) {
			tvQuoteValid.setText(DateUtils.reformatDate(((Quote)quotes.get(position)).validUntil, "yyyy-MM-dd", "dd MMM yyyy"));
		} else{
			tvQuoteValid.setText(this.context.getString(R.string.n_a));
		}
		tvQuoteTotal.setText(((Quote)quotes.get(position)).total);
		tvQuoteSubject.setText(((Quote)quotes.get(position)).subject);

		return convertView;
	}

}
