/*
 * Opens the detail fragment for the tapped service. The list position indexes straight into the
 * fragment's products list, and that Client entry supplies the order id, which is passed on with
 * the fragment's clientId.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.AdapterView;

import com.beldedex.model.Client;

class ProductClickListener implements AdapterView.OnItemClickListener {
    final ProductServicesFragment fragment;

    ProductClickListener(ProductServicesFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        ClientProductFragment fragment1 = ClientProductFragment.newInstance(((Client) fragment.products.get(i)).orderId, fragment.clientId);
        fragment.navigationCallbacks.showFragment(fragment1, false);
    }


}
