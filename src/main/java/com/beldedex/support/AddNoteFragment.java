/*
 * Lets the user write a note for one client and submits it as an addclientnote call. onCreateView
 * reads the client id and name from the arguments, inflates the layout, creates the session and
 * binds the views. An add click trims the note text and queues an AddNoteRequest, which reads
 * clientId and notes from this fragment. AddNoteListener handles the reply and calls clearInput on
 * success.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONObject;

public class AddNoteFragment extends BaseFragment implements OnClickListener {

	EditText notesInput;
	/**
	 * Trimmed note text, set by readNotes and read by AddNoteRequest.getBody.
	 */
	String notes;
	/**
	 * noteTitle and clientId come from the arguments, which newInstance fills, so each instance
	 * keeps its own client.
	 */
	String noteTitle;

	Button addButton;
	Button cancelButton;
	TextView clientNameView;

	/**
	 * Sent as the "userid" parameter of the note request.
	 */
	int clientId;

	WhmcsSession apiClient;

	/**
	 * userid and clientName go into the arguments bundle with the title.
	 */
	public static AddNoteFragment newInstance(int userid, String clientName) {
		// The client id, the client's name and the screen title all travel in the arguments
		// bundle.
		AddNoteFragment f = new AddNoteFragment();

		Bundle b = new Bundle();
		b.putInt("clientId", userid);
		b.putString("noteTitle", clientName);
		b.putString("title", AppController.getAppContext().getResources()
				.getString(R.string.add_notes));
		f.setArguments(b);
		return f;
	}

	/**
	 * The client-name label shows noteTitle, so onCreateView must read the arguments before
	 * calling this.
	 */
	private void bindViews(View v) {
		notesInput = (EditText) v.findViewById(R.id.etClientNotes);
		addButton = (Button) v.findViewById(R.id.bClientNotesAdd);
		cancelButton = (Button) v.findViewById(R.id.bClientNotesCancel);
		clientNameView = (TextView) v.findViewById(R.id.tvClientNotesClient);
		addButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		clientNameView.setText(noteTitle);
	}

	private void readNotes() {
		notes = notesInput.getText().toString().trim();
	}

	/**
	 * The progress dialog is shown first, so the permission-denied branch dismisses it before
	 * showing the error.
	 */
	private void submitNote() {
		ProgressDialogHelper.showProgress(activity);
		AddNoteListener addNoteListener = new AddNoteListener(this);

		ErrorListener errorListener = ErrorListeners.createDismissingErrorListener(activity);
		JSONObject jsonObject = null;

		AddNoteRequest r = new AddNoteRequest(this, Request.Method.POST,
				apiClient.getApiEndpoint(), jsonObject, addNoteListener,
				errorListener);
		// The request is queued only if the "addclientnote" permission is held.
		if (PermissionHelper.hasPermission(activity, "addclientnote")) {
		AppController.getInstance().addToRequestQueue(r);}
		else {
			ProgressDialogHelper.dismissProgress();
			new ErrorDialog(activity, activity.getResources()
					.getString(R.string.permission_denied)).show();
		}
	}

	protected void clearInput() {
		notesInput.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bClientNotesAdd:

			// The text is read just before submitting, because the request body is built from the
			// notes field.
			readNotes();
			submitNote();
			break;

		case R.id.bClientNotesCancel:
			this.getFragmentManager().popBackStackImmediate();
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The arguments are read before bindViews, which uses noteTitle for the label.
		clientId = getArguments().getInt("clientId");
		noteTitle = getArguments().getString("noteTitle");
		View v = inflater.inflate(R.layout.add_client_notes, container, false);

		// The session provides the endpoint and the base query builder for the request.
		apiClient = new WhmcsSession(activity);

		bindViews(v);

		return v;
	}
}
