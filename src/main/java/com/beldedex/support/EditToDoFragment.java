/*
 * Edits one to-do item. newInstance keeps the item in the static editItem. onCreateView binds the
 * form, fills it from that item and takes the admin from MainActivity. Save copies the form into
 * fields that EditToDoRequest reads when it builds the updatetodoitem body. Dates are shown in a
 * day, short month and year pattern and sent as yyyyMMdd, and tapping either date field opens a
 * picker. EditToDoResponseListener reports the outcome in a dialog; the form stays open either
 * way, and Cancel pops the back stack.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.Listener;
import com.beldedex.model.Admin;
import com.beldedex.model.ToDoItem;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.DateUtils;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.MainActivity;
import com.beldedex.whmcs.R;

import java.util.Arrays;

public class EditToDoFragment extends BaseFragment implements OnClickListener {

	/**
	 * Static, so it is shared by every instance: the last newInstance call decides which item both
	 * populateFields and EditToDoRequest use.
	 */
	static ToDoItem editItem;

	public static EditToDoFragment newInstance(ToDoItem item) {
		EditToDoFragment f = new EditToDoFragment();
		Bundle b = new Bundle();
		b.putString("title", AppController.getAppContext().getString(R.string.edit_todo_item));
		editItem = item;
		f.setArguments(b);
		return f;
	}

	TextView dateView;
	EditText descriptionInput;
	EditText titleInput;
	TextView dueDateView;

	Spinner statusSpinner;
	Button saveButton;
	Button cancelButton;

	WhmcsSession apiHelper;
	/**
	 * Values gathered by collectInput just before a save; EditToDoRequest reads these fields, not
	 * the views.
	 */
	String date;
	String title;
	String description;
	String status;
	String dueDate;

	Admin admin;

	/**
	 * An empty date field is sent as an empty string. Only non-empty text is converted to
	 * yyyyMMdd, so that text must be in the dd MMM yyyy form that populateFields writes.
	 */
	private void collectInput() {
		date = dateView.getText().toString();
		if (date.length() > 0)
			date = DateUtils.reformatDate(date, "dd MMM yyyy", "yyyyMMdd");
		title = titleInput.getText().toString().trim();
		description = descriptionInput.getText().toString().trim();
		dueDate = dueDateView.getText().toString();
		if (dueDate.length() > 0)
			dueDate = DateUtils.reformatDate(dueDate, "dd MMM yyyy", "yyyyMMdd");
		// The status is sent as the spinner's displayed text.
		status = statusSpinner.getSelectedItem().toString();
	}

	private void bindViews(View view) {

		dateView = (TextView) view.findViewById(R.id.tvToDoAddItemDate);
		titleInput = (EditText) view.findViewById(R.id.etToDoAddItemTitle);
		descriptionInput = (EditText) view.findViewById(R.id.etToDoAddItemDescription);
		dueDateView = (TextView) view.findViewById(R.id.tvToDoAddItemDueDate);
		statusSpinner = (Spinner) view.findViewById(R.id.spToDoAddItemStatus);
		cancelButton = (Button) view.findViewById(R.id.btToDoAddItemCancel);
		cancelButton.setOnClickListener(this);
		saveButton = (Button) view.findViewById(R.id.btToDoAddItem);
		saveButton.setOnClickListener(this);

		dateView.setOnClickListener(new ToDoDateClickListener(this));
		dueDateView.setOnClickListener(new ToDoDueDateClickListener(this));

	}

	private void saveItem() {
		ProgressDialogHelper.showProgress(activity);
		Listener responseListener = new EditToDoResponseListener(this);
		JsonObjectRequest itemRequest = new EditToDoRequest(this, Request.Method.POST, apiHelper.getApiEndpoint(), null, responseListener, ErrorListeners.createDismissingErrorListener(activity));
		AppController.getInstance().addToRequestQueue(itemRequest);

	}

	private void populateFields() {
		dateView.setText(DateUtils.reformatDate(editItem.date, "yyyy-MM-dd", "dd MMM yyyy"));
		titleInput.setText(editItem.title);
		descriptionInput.setText(editItem.description);
		dueDateView.setText(DateUtils.reformatDate(editItem.dueDate, "yyyy-MM-dd", "dd MMM yyyy"));
		String[] status = getResources().getStringArray(R.array.todostatus);
		int selection = Arrays.asList(status).indexOf(editItem.status);
		statusSpinner.setSelection(selection);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btToDoAddItem:
			collectInput();
			// Stops before any request when no admin id is known, so a save never goes out without
			// one.
			if (admin == null || admin.adminId == null) {
				Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
				break;
			}
			saveItem();
			break;
		case R.id.btToDoAddItemCancel:
			getFragmentManager().popBackStackImmediate();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_add_item_to_do, container, false);
		apiHelper = new WhmcsSession(activity);
		bindViews(v);
		populateFields();
		// The cast assumes this fragment is hosted by MainActivity; any other host would throw
		// ClassCastException here.
		admin = ((MainActivity) activity).admin;
		return v;
	}

}
