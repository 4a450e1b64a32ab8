/*
 * Shows a form that adds an announcement when the static announcement is null and updates it
 * otherwise, then POSTs it through AnnouncementSaveRequest. onCreateView binds the views, makes
 * the WhmcsSession and fills the form. The add button runs readFields, then submit only if isValid
 * passes, and the request reads the fragment's date, title, body, published and api fields when it
 * builds its body. AnnouncementSaveListener handles the reply and picks its toast from the same
 * static field.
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

public class EditAnnouncementFragment extends BaseFragment implements View.OnClickListener {

    Button bCancel;
    TextView tvDate;
    EditText etTitle;
    EditText etBody;
    Button bAdd;
    CheckBox chkPublish;
    WhmcsSession api;

    /**
     * Set by readFields and read by AnnouncementSaveRequest.getBody: date is yyyyMMdd or empty,
     * and published is "true" or "false".
     */
    String date      = "";
    String title     = "";
    String body      = "";
    String published = "";

    /**
     * Static, so the last newInstance call decides, for every instance, which request action and
     * which toast are used.
     */
    static ProductInfo announcement;

    /*
     * Set the argument and return the fragment
     * */
    public static EditAnnouncementFragment newInstance(ProductInfo announcement) {
        final EditAnnouncementFragment myFragment = new EditAnnouncementFragment();

        Bundle args = new Bundle();
        args.putString("title", AppController.getAppContext().getString(R.string.edit_announcement));

        // Stored statically rather than in the Bundle, so passing null turns the same form into an
        // add form.
        EditAnnouncementFragment.announcement = announcement;

        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * When announcement is set, the form is filled for an update from its date, title, body and
     * published flag. Otherwise every field is cleared and the button reads add.
     */
    private void populateFields() {
        if (null != EditAnnouncementFragment.announcement) {
            // substring(0, 10) keeps the yyyy-MM-dd part. A date shorter than 10 characters
            // throws StringIndexOutOfBoundsException.
            tvDate.setText(DateUtils.reformatDate(announcement.date.substring(0, 10), "yyyy-MM-dd", "dd MMM yyyy"));
            etTitle.setText(announcement.title);
            // Tags become spaces, so "<p>Hi</p>" shows as " Hi ". The null test runs on this
            // stripped text: "NULL" clears the box, but "<b>null</b>" becomes " null " and is
            // kept.
            String value = announcement.announcement.replaceAll("\\<.*?>", " ");
            if (!value.toString().equalsIgnoreCase("null")) {
                etBody.setText(announcement.announcement.replaceAll("\\<.*?>", " "));
            } else {
                etBody.setText("");
            }
            // Checked when published contains "on" anywhere in the string.
            chkPublish.setChecked(announcement.published.contains("on") ? true : false);
            bAdd.setText(activity.getString(R.string.update));
        } else {
            tvDate.setText("");
            etTitle.setText("");
            etBody.setText("");
            chkPublish.setChecked(false);
            bAdd.setText(activity.getString(R.string.add));
        }
    }

    private void bindViews(View v) {
        bCancel  = (Button) v.findViewById(R.id.bAddAnnouncementCancel);
        bCancel.setOnClickListener(this);


        tvDate   = (TextView) v.findViewById(R.id.tvAnnouncementDate);
        etTitle  = (EditText) v.findViewById(R.id.etAnnouncementTitle);
        etBody   = (EditText) v.findViewById(R.id.etAnnouncement);
        bAdd     = (Button) v.findViewById(R.id.bAddAnnouncememt);
        chkPublish = (CheckBox) v.findViewById(R.id.cbAnnouncementPublish);

        bAdd.setOnClickListener(this);
        tvDate.setOnClickListener(new DatePickerClickListener(this));
    }

    private void readFields() {
        date = tvDate.getText().toString();
        if(date.length() > 0){
            // Only a non-empty date is reformatted from dd MMM yyyy to yyyyMMdd; an empty one
            // stays empty and fails isValid.
            date = DateUtils.reformatDate(date, "dd MMM yyyy", "yyyyMMdd");
        }
        title = etTitle.getText().toString().trim();
        // Trimmed, so text of only spaces counts as empty.
        body  = etBody .getText().toString().trim();
        published = Boolean.valueOf(chkPublish.isChecked()).toString();
    }

    private Boolean isValid() {
        // The publish flag is not part of the check.
        if( date .length() > 0 &&
            title.length() > 0 &&
            body .length() > 0) {
            return true;
        }
        return false;
    }

    private void submit() {
        // Shown before the permission check, so the denied branch dismisses it again.
        ProgressDialogHelper.showProgress(activity);
        AnnouncementSaveListener listener = new AnnouncementSaveListener(this);

        AnnouncementSaveRequest announcementSaveRequest = new AnnouncementSaveRequest(this, Request.Method.POST, api.getApiEndpoint(), null,
                                                                listener, ErrorListeners.createDismissingErrorListener(activity));
        // The permission asked for is updateannouncement whether the request adds or updates.
        if (PermissionHelper.hasPermission(activity, "updateannouncement")) {
            AppController.getInstance().addToRequestQueue(announcementSaveRequest);
        }
        else {
            ProgressDialogHelper.dismissProgress();
            ErrorDialog errorDialog = new ErrorDialog(activity, activity.getString(R.string.permission_denied));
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
                    Toast.makeText(activity, activity.getString(R.string.please_fill_all_values), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.bAddAnnouncementCancel:
                // Pops the back stack at once, discarding the form.
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_new_announcement, container, false);
        // Views are bound before populateFields writes into them, and api is created before any
        // click can reach submit.
        bindViews(rootView);

        api = new WhmcsSession(activity);
        populateFields();

        return rootView;
    }
}
