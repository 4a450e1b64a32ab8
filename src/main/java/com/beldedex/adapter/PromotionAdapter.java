package com.beldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldedex.model.Promotion;
import com.beldedex.whmcs.R;

import java.util.ArrayList;

/**
 * Binds Promotion items to listitem_promotions rows, and every element must be a Promotion.
 */
public class PromotionAdapter extends BaseAdapter {	
	Context context;
	ArrayList promotions;

	public PromotionAdapter(Context context, ArrayList promotions){
		this.promotions = promotions;
		this.context = context;		
	}

	@Override
	public int getCount() {
		return promotions.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.listitem_promotions, parent, false);
		
		Promotion promotion = (Promotion) promotions.get(position);
				
		((TextView)convertView.findViewById(R.id.tvPromotionItemCode)).setText(promotion.code);
		((TextView)convertView.findViewById(R.id.tvPromotionItemExpiry)).setText(promotion.expirationDate);
		
		// Any recurring value containing the character 0 reads as noo, so both "0" and "10" do.
		// Everything else, empty included, reads as yes, and a null value throws.
		String sRecurrent = promotion.recurring.contains("0") ? this.context.getString(R.string.noo): this.context.getString(R.string.yes);
		((TextView)convertView.findViewById(R.id.tvPromotionItemRecurring)).setText(sRecurrent);
		
		((TextView)convertView.findViewById(R.id.tvPromotionItemStart)).setText(promotion.startDate);
		((TextView)convertView.findViewById(R.id.tvPromotionItemType)).setText(promotion.type);
		((TextView)convertView.findViewById(R.id.tvPromotionItemUse)).setText(promotion.uses);
		
		return convertView;
	}

}
