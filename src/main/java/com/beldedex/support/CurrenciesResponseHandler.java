/*
 * Turns the server's currency list into InvoiceInfo entries appended to the QuoteFragment's
 * currencies, fills the currency spinner with their codes and marks currencies as loaded. If
 * quoteLoaded is already set (QuoteResponseHandler sets it), this handler also selects the spinner
 * entry whose id matches the quote's currency.
 */
package com.beldedex.support;

import android.widget.ArrayAdapter;

import com.beldedex.model.InvoiceInfo;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CurrenciesResponseHandler implements com.android.volley.Response.Listener {
    final QuoteFragment editor;

    CurrenciesResponseHandler(QuoteFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onResponse(Object jsonObject) {
        handleCurrenciesResponse((JSONObject) jsonObject);
    }

    public void handleCurrenciesResponse(JSONObject currenciesResponse) {
        try {
            String statusResponse = currenciesResponse.getString("result");
            if (statusResponse.contains("success")) {
                // The list is expected under currencies.currency. A missing key, or any missing
                // field in an entry, throws JSONException and ends at the catch; entries added
                // before the failure stay in the list, but the spinner is not filled.
                JSONObject obj = currenciesResponse.getJSONObject("currencies");
                JSONArray jsonArray = obj.getJSONArray("currency");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tempJsonObj = jsonArray.getJSONObject(i);
                        // InvoiceInfo holds the currency.
                        InvoiceInfo currency = new InvoiceInfo();
                        currency.code = tempJsonObj.getString("code");
                        currency.format = tempJsonObj.getString("format");
                        currency.id = tempJsonObj.getString("id");
                        currency.prefix = tempJsonObj.getString("prefix");
                        currency.rate = tempJsonObj.getString("rate");
                        currency.suffix = tempJsonObj.getString("suffix");
                        // Appends to whatever the list already holds; nothing here clears it
                        // first.
                        editor.currencies.add(currency);
                    }
                }
            } else if (statusResponse.contains("error")) {
                ProgressDialogHelper.dismissProgress();
                String msg = currenciesResponse.getString("message");
                ErrorDialog dialog = new ErrorDialog(editor.getActivity(), msg);
                dialog.show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorDialog dialog = new ErrorDialog(editor.activity, editor.activity.getString(R.string.unable_to_get_currencies));
            dialog.show();
            return;
        }
        // Reached on success, and also when the result names neither "success" nor "error"; in
        // that case the spinner is built from whatever the list already held.
        List<String> list = new ArrayList<>();

        for (int i = 0; i < editor.currencies.size(); i++) {
            list.add(((InvoiceInfo) editor.currencies.get(i)).code);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(editor.activity,
                android.R.layout.simple_dropdown_item_1line, list);
        editor.currencySpinner.setAdapter(dataAdapter);
        editor.currenciesLoaded = true;
        // The spinner's positions follow the order of editor.currencies, so the index found in
        // this loop is a spinner position. The match compares the currency id, not its code,
        // ignoring case; for example, id "2" matches a quote currency of "2".
        if (editor.quoteLoaded) {
            int counter = -1;
            for (int i = 0; i < editor.currencies.size(); i++) {
                if (((InvoiceInfo) editor.currencies.get(i)).id.equalsIgnoreCase(editor.quote.currency)) {
                    counter = i;
                    break;
                }

            }
            editor.currencySpinner.setSelection(counter);
        }
    }
}
