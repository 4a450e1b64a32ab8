package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.SupportTicket;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends one page of tickets and records the paging counters that onScroll reads.
 */
class TicketListResponseListener implements Listener {
	final SupportTicketListFragment fragment;

	TicketListResponseListener(SupportTicketListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	public void handleResponse(JSONObject response) {
		try {
			String result = response.getString("result");
			if (result.contains("success")) {
				// The counters arrive as strings and are parsed to int. They drive the check for
				// more pages in onScroll.
				fragment.totalResults = Integer.parseInt(response.getString("totalresults"));
				fragment.startNumber = Integer.parseInt(response.getString("startnumber"));
				fragment.numReturned = Integer.parseInt(response.getString("numreturned"));
				JSONArray array = response.getJSONObject("tickets").getJSONArray("ticket");

				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					SupportTicket ticket = new SupportTicket();
					ticket.ticketId = obj.getString("id");
					ticket.deptId = obj.getString("deptid");
					ticket.tid = obj.getString("tid");
					ticket.status = obj.getString("status");
					ticket.name = obj.getString("name");
					ticket.subject = obj.getString("subject");
					ticket.deptId = obj.getString("deptid");
					ticket.lastReply = obj.getString("lastreply");
					ticket.priority = obj.getString("priority");
					// Tickets are only appended. The filter listener empties the list before a new
					// filter's first page.
					fragment.tickets.add(ticket);
				}
			} else if (result.contains("error")) {
				fragment.errorMessage = response.getString("message");
				// The refused page's offset is taken back. The unchanged list is not redrawn, since a
				// redraw would ask for the page again at once; the next scroll asks for it.
				fragment.startNumber = Math.max(0, fragment.startNumber - fragment.pageSize);

				ProgressDialogHelper.dismissProgress();
				new ErrorDialog(fragment.activity, fragment.errorMessage).show();
				fragment.emptyView.setText(fragment.activity.getString(R.string.no_ticket_found));
				fragment.loading = false;
				return;
			}
		} catch (JSONException e) {
			// After a parse error, reported here, control still reaches the tail below, so the
			// progress dialog closes and loading resets.
			e.printStackTrace();
			new ErrorDialog(fragment.activity, fragment.activity.getString(R.string.error_please_try_again)).show();
		}
		// Runs after success or a parse error, so the list refreshes and paging can resume.
		fragment.emptyView.setText(fragment.activity.getString(R.string.no_ticket_found));
		fragment.adapter.notifyDataSetChanged();
		ProgressDialogHelper.dismissProgress();
		fragment.loading = false;
	}
}
