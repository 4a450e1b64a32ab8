package com.beldedex.support;

import com.beldedex.model.ProductInfo;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AnnouncementsListener implements com.android.volley.Response.Listener {

	final AnnouncementsFragment owner;

	AnnouncementsListener(AnnouncementsFragment owner){
		this.owner = owner;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response){
		try {
			final String result = response.getString("result");
			if(result.contains("success")){
				// These counts drive paging in onScroll. A non-numeric value throws
				// NumberFormatException, which is not a JSONException.
				owner.totalResults = Integer.parseInt(response.getString("totalresults"));
				owner.startNumber = Integer.parseInt(response.getString("startnumber"));
				owner.numReturned = Integer.parseInt(response.getString("numreturned"));
				JSONArray responses = response.getJSONObject("announcements").getJSONArray("announcement");
				for (int i = 0; i < responses.length(); i++) {
					JSONObject res = responses.getJSONObject(i);
					// ProductInfo carries the announcement.
					ProductInfo announcement = new ProductInfo();
					// Added before its fields are set, so a missing key leaves a partly filled
					// item in the list.
					owner.announcements.add(announcement);
					announcement.id = res.getString("id");
					announcement.announcement = res.getString("announcement");
					announcement.title = res.getString("title");
					announcement.date = res.getString("date");
					announcement.published = res.getString("published");
				}
			}else if(result.contains("error")){
				owner.errorMessage = response.getString("message");
				// The refused page's offset is taken back. The unchanged list is not redrawn, since a
				// redraw would ask for the page again at once; the next scroll asks for it.
				owner.startNumber = Math.max(0, owner.startNumber - owner.pageSize);
				ProgressDialogHelper.dismissProgress();
				(new ErrorDialog(owner.activity, owner.errorMessage)).show();
				owner.loading = false;
				owner.emptyView.setText(owner.activity.getString(R.string.no_announcement_found));
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ProgressDialogHelper.dismissProgress();
			owner.loading = false;
		}
		// Runs after success or a JSONException, so loading is cleared and later pages can load.
		owner.adapter.notifyDataSetChanged();
		ProgressDialogHelper.dismissProgress();
		owner.loading = false;
		owner.emptyView.setText(owner.activity.getString(R.string.no_announcement_found));
	}

}
