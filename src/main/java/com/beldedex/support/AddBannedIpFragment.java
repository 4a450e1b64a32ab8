/*
 * Shows a form for banning an IP address with a reason and an expiry, and sends it to the API when
 * the add button is pressed. onClick drives the flow: readInputs copies the trimmed text of the
 * three views into the value fields, validateInputs requires all three to be non-empty, and
 * addBannedIp shows a progress dialog, builds the request and queues it only when the
 * "addbannedip" permission is held. The request and its callback are both given this fragment. The
 * cancel button leaves the screen at once without sending anything.
 */
package com.beldedex.support;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.beldedex.model.PermissionHelper;
import com.beldedex.model.WhmcsSession;
import com.beldedex.util.ErrorListeners;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.AppController;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

public class AddBannedIpFragment extends BaseFragment  implements View.OnClickListener {

    WhmcsSession apiConfig;
    Button addButton, cancelButton;
    EditText ipField, reasonField;
    TextView expiresField;
    /**
     * Trimmed copies of the three inputs, refreshed on each readInputs call; they stay null until
     * the add button is first pressed.
     */
    String ipValue, reasonValue, expiresValue;

    /**
     * Only the title goes into the arguments; this fragment takes no other parameters.
     */
    public static AddBannedIpFragment newInstance() {
        AddBannedIpFragment fragment = new AddBannedIpFragment();
        Bundle b = new Bundle();
        b.putString("title", AppController.getAppContext().getResources().getString(R.string.ban_a_ip));
        fragment.setArguments(b);
        return fragment;
    }

    private void bindViews(View view) {
        // The filter holds a reference to this fragment and is applied only to the IP field.
        InputFilter[] filters = new InputFilter[]{new NameServerInputFilter(this)};

        addButton = (Button) view.findViewById(R.id.bAddBannedIp);
        cancelButton = (Button) view.findViewById(R.id.bAddBannedIpCancel);

        ipField = (EditText) view.findViewById(R.id.etBannedIpAddress);
        ipField.setFilters(filters);
        reasonField = (EditText) view.findViewById(R.id.etBannedBanReason);
        expiresField = (TextView) view.findViewById(R.id.tvBannedBanExpires);

        addButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The expiry field is a TextView, not an EditText; its value is set through
        // ActionClickListener.
        expiresField.setOnClickListener(new ActionClickListener(this));
    }

    private void readInputs() {
        ipValue = ipField.getText().toString().trim();
        reasonValue = reasonField.getText().toString().trim();
        expiresValue = expiresField.getText().toString().trim();
    }

    private boolean validateInputs() {
        // Whitespace-only input counts as empty because readInputs trims first, so a reason of
        // three spaces fails this check and the user gets a toast asking for all values.
        return !(ipValue.isEmpty() || reasonValue.isEmpty() || expiresValue.isEmpty());
    }

    private void addBannedIp() {
        // The progress dialog is shown before the permission check, so the denied branch has to
        // dismiss it again.
        ProgressDialogHelper.showProgress(activity);
        IpBannedCallback ipBannedCallback = new IpBannedCallback(this);
        AddBannedIpRequest request = new AddBannedIpRequest(this,
                Request.Method.POST, apiConfig.getApiEndpoint(), null,
                ipBannedCallback, ErrorListeners.createDismissingErrorListener(activity));
        // The request is built in every case but is queued only when the permission is held.
        if (PermissionHelper.hasPermission(activity, "addbannedip"))
            AppController.getInstance().addToRequestQueue(request);
        else {
            ProgressDialogHelper.dismissProgress();
            new ErrorDialog(activity, activity.getResources().getString(R.string.permission_denied)).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bAddBannedIp:
                readInputs();
                if (validateInputs()) {
                    addBannedIp();
                } else
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_fill_all_values), Toast.LENGTH_LONG).show();
                break;
            case R.id.bAddBannedIpCancel:
                // popBackStackImmediate returns to the previous screen synchronously, and whatever
                // was typed is dropped.
                getFragmentManager().popBackStackImmediate();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_banned_ip, container, false);
        bindViews(view);
        // apiConfig is created after bindViews; a request can only be built from a click, and by
        // then apiConfig is set.
        apiConfig = new WhmcsSession(activity);
        return view;
    }
}
