/*
 * Turns a getpromotions response into Promotion objects on PromotionsFragment.promotions. After
 * each handled response it then dismisses progress, refreshes the adapter, sets the no-promotions
 * empty text and clears loading.
 */
package com.beldedex.support;

import com.beldedex.model.Promotion;
import com.beldedex.util.ProgressDialogHelper;
import com.beldedex.whmcs.R;
import com.beldedex.whmcs.dialogs.ErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PromotionsResponseListener implements com.android.volley.Response.Listener {
    final PromotionsFragment fragment;

        PromotionsResponseListener(PromotionsFragment promotionsFragment) {
            this.fragment = promotionsFragment;
        }

        @Override
        public void onResponse(Object response) {
            this.handleResponse((JSONObject) response);
        }

        public void handleResponse(JSONObject response) {
            try {
                String result = response.getString("result");

                // result is matched as a substring and success is tested first, so a value
                // containing both words takes this branch; any other value falls through to the
                // common tail with the list unchanged.
                if (result.contains("success")) {
                    JSONObject jobj = response.getJSONObject("promotions");
                    JSONArray jarray = jobj.getJSONArray("promotion");

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);
                        Promotion promotion = new Promotion();

                        // The promotion is added before its fields are filled. If a getString
                        // throws, that partly filled object stays in the list and is still shown
                        // by the notifyDataSetChanged below.
                        fragment.promotions.add(promotion);
                        promotion.code = object.getString("code");
                        promotion.id = object.getString("id");
                        promotion.expirationDate = object.getString("expirationdate");
                        promotion.recurring = object.getString("recurring");
                        promotion.startDate = object.getString("startdate");
                        promotion.type = object.getString("type");
                        promotion.uses = object.getString("uses");
                        promotion.value = object.getString("value");
                    }
                } else if (result.contains("error")) {
                    fragment.message = response.getString("message");

                    ProgressDialogHelper.dismissProgress();
                    new ErrorDialog(fragment.activity, fragment.message).show();
                }
            } catch (JSONException e) {
                // No dialog is shown for a parse failure; control continues to the tail, so the
                // empty-state text appears if nothing was added.
                e.printStackTrace();
                ProgressDialogHelper.dismissProgress();
                fragment.loading = false;
            }
            ProgressDialogHelper.dismissProgress();
            fragment.adapter.notifyDataSetChanged();
            fragment.emptyView.setText(fragment.activity.getString(R.string.no_promotions_found));
            fragment.loading = false;
        }
    }
