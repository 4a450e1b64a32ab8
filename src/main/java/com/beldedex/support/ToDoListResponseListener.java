package com.beldedex.support;

import com.android.volley.Response.Listener;
import com.beldedex.model.ToDoItem;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ToDoListResponseListener implements Listener {
    final ToDoListFragment fragment;

    ToDoListResponseListener(ToDoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject jObj) {
        try {
            String r = jObj.getString("result");
            if (r.contains("success")) {
                this.fragment.totalResults = Integer.parseInt(jObj.getString("totalresults"));
                ToDoListFragment toDoListFragment = this.fragment;
                // offset follows the server's startnumber, not the value that was asked for, so
                // onScroll's next step counts from where the server says this page began.
                toDoListFragment.offset = Integer.parseInt(jObj.getString("startnumber"));
                this.fragment.numReturned = Integer.parseInt(jObj.getString("numreturned"));
                // Entries sit under items.item; a missing key throws and goes to the catch block.
                JSONArray jarray = jObj.getJSONObject("items").getJSONArray("item");
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject j = jarray.getJSONObject(i);
                    ToDoItem item = new ToDoItem();
                    // Each item is added before its fields are read, so entries keep the reply's
                    // order.
                    this.fragment.items.add(item);
                    item.id = j.getString("id");
                    item.admin = j.getString("admin");
                    item.title = j.getString("title");
                    item.status = j.getString("status");
                    item.date = j.getString("date");
                    item.dueDate = j.getString("duedate");
                    item.description = j.getString("description");
                    item.assignedAdmin = j.getString("admin");
                }
            } else if (r.contains("error")) {
                this.fragment.message = jObj.getString("message");
                // The refused page's offset is taken back. The unchanged list is not redrawn, since a
                // redraw would ask for the page again at once; the next scroll asks for it.
                this.fragment.offset = Math.max(0, this.fragment.offset - this.fragment.pageSize);
                ProgressDialogHelper.dismissProgress();
                new ErrorDialog(this.fragment.activity, this.fragment.message).show();
                this.fragment.loading = false;
                this.fragment.emptyView.setText(this.fragment.activity.getString(R.string.no_todo_items_found));
                return;
            }
        } catch (JSONException e) {
            // A parse failure falls through to the shared end below, so any items appended before
            // the bad entry are still shown.
            e.printStackTrace();
            ProgressDialogHelper.dismissProgress();
        }
        // Runs after success or a parse failure. Clearing loading here lets onScroll request the
        // next page.
        this.fragment.adapter.notifyDataSetChanged();
        ProgressDialogHelper.dismissProgress();
        this.fragment.loading = false;
        this.fragment.emptyView.setText(this.fragment.activity.getString(R.string.no_todo_items_found));
    }
}
