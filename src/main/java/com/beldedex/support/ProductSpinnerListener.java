/*
 * Restarts the list for the chosen filter: rows are cleared and startNumber is reset to 0 before
 * loadProducts runs, so the new page is not appended to the previous filter's rows.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.AdapterView;

class ProductSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ProductServicesFragment fragment;

    ProductSpinnerListener(ProductServicesFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        fragment.emptyView.setText("");
        fragment.products.clear();
        fragment.startNumber = 0;
        fragment.productAdapter.notifyDataSetChanged();
        fragment.loadProducts();

    }

    public void onNothingSelected(AdapterView adapterView) {
    }


}
