/*
 * Shows a form for an announcement and sends it as a POST once the date, title and body are
 * filled. onCreateView binds the views, makes the WhmcsSession and fills the form from the static
 * announcement. A click on the add button runs readFields, then submit only if isValid passes, so
 * the String fields hold the form's values when the request is built. submit shows a progress
 * dialog and queues the request, or, without the addannouncement permission, dismisses the dialog
 * and shows an error.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.model.ProductInfo;
import com.beldedex.model.WhmcsSession;
import com.beldedex.model.PermissionHelper;
import com.beldedex.util.DateUtils;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.dialogs.ErrorDialog;

/**
 * Form for a new announcement. It mirrors EditAnnouncementFragment but keeps its own static
 * announcement.
 */
public class AddAnnouncementFragment extends BaseFragment implements View.OnClickListener {

    Button bCancel;
    TextView tvDate;
    EditText etTitle;
    EditText etBody;
    Button bAdd;
    CheckBox chkPublish;
    WhmcsSession api;

    /**
     * Values of the form as read by readFields: date is yyyyMMdd or empty, and published is "true"
     * or "false".
     */
    String date      = "";
    String title     = "";
    String body      = "";
    String published = "";

    /**
     * Static, so it is shared by every instance of this class; newInstance sets it to null, which
     * makes populateFields take the empty branch.
     */
    static ProductInfo announcement;

    /*
     * Set the argument and return the fragment
     * */
    public static AddAnnouncementFragment newInstance() {
        final AddAnnouncementFragment myFragment = new AddAnnouncementFragment();

        Bundle args = new Bundle();
        args.putString("title", AppController.getAppContext().getResources().getString(R.string.add_announcement));

        myFragment.setArguments(args);

        // Cleared here so a form created through newInstance starts empty with the add label,
        // whatever an earlier instance left in the field.
        AddAnnouncementFragment.announcement = null;

        return myFragment;
    }
    private void bindViews(View v) {
        bCancel    = (Button) v.findViewById(R.id.bAddAnnouncementCancel);
        bCancel.setOnClickListener(this);


        tvDate     = (TextView) v.findViewById(R.id.tvAnnouncementDate);
        etTitle    = (EditText) v.findViewById(R.id.etAnnouncementTitle);
        etBody     = (EditText) v.findViewById(R.id.etAnnouncement);
        bAdd       = (Button)   v.findViewById(R.id.bAddAnnouncememt);
        chkPublish = (CheckBox) v.findViewById(R.id.cbAnnouncementPublish);

        bAdd.setOnClickListener(this);
        tvDate.setOnClickListener(new AddAnnouncementDateClickListener(this));
    }
    /**
     * When announcement is set, it fills the date, title, body and published flag. Unlike the edit
     * form, a literal "null" body is kept.
     * Otherwise the form starts empty with an add button.
     */
    private void populateFields() {
        if (null != AddAnnouncementFragment.announcement) {
            // substring(0, 10) keeps the yyyy-MM-dd part and throws when the date is shorter
            // than 10 characters.
            tvDate.setText(DateUtils.reformatDate(announcement.date.substring(0, 10), "yyyy-MM-dd", "dd MMM yyyy"));
            etTitle.setText(announcement.title);
            etBody.setText(announcement.announcement.replaceAll("\\<.*?>", " "));
            chkPublish.setChecked(announcement.published.contains("on") ? true : false);
            bAdd.setText(activity.getResources().getString(R.string.update));
        } else {
            tvDate.setText("");
            etTitle.setText("");
            etBody.setText("");
            chkPublish.setChecked(false);
            bAdd.setText(activity.getResources().getString(R.string.add));
        }
    }
    private void readFields() {
        // An empty date skips the reformat and stays empty, which isValid then rejects; a date in
        // dd MMM yyyy form becomes eight digits, year then month then day.
        date = tvDate.getText().toString();
        if(date.length() > 0){
            date = DateUtils.reformatDate(date, "dd MMM yyyy", "yyyyMMdd");
        }
        // Trimmed, so a title or body of only spaces counts as empty.
        title = etTitle.getText().toString().trim();
        body  = etBody .getText().toString().trim();
        // Stored as the text "true" or "false" rather than as a boolean.
        published = Boolean.valueOf(chkPublish.isChecked()).toString();
    }
    private Boolean isValid() {
        // Published is not checked, so an unchecked box still passes.
        if( date .length() > 0 &&
            title.length() > 0 &&
            body .length() > 0) {
            return true;
        }
        return false;
    }

    private void submit() {
        // The progress dialog is shown before the permission check, so the denied branch has to
        // dismiss it again.
        ProgressDialogHelper.showProgress(activity);
        ProductSaveListener listener = new ProductSaveListener(this);

        // The JSON argument is null, and the endpoint comes from the session made in onCreateView,
        // so submit must not run before onCreateView.
        SaveAnnouncementRequest announcementAddRequest = new SaveAnnouncementRequest(this, Request.Method.POST, api.getApiEndpoint(), null,
                                                                listener, ErrorListeners.createDismissingErrorListener(activity));
        if (PermissionHelper.hasPermission(activity, "addannouncement")) {
            AppController.getInstance().addToRequestQueue(announcementAddRequest);
        }
        else {
            ProgressDialogHelper.dismissProgress();
            ErrorDialog errorDialog = new ErrorDialog(activity, activity.getResources().getString(R.string.permission_denied));
            errorDialog.show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bAddAnnouncememt:
                readFields();
                if (isValid()) {
                    submit();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_fill_all_values), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.bAddAnnouncementCancel:
                // Pops the back stack at once, leaving the form without sending anything.
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_new_announcement, container, false);
        // bindViews must come before populateFields, which writes into the views it finds.
        bindViews(rootView);

        api = new WhmcsSession(activity);
        populateFields();

        return rootView;
    }
}
