package com.beldedex.util.tooltip;

import android.view.View;

/**
 * The view a tool tip is shown beside.
 */
public class ToolTipTarget {
    private final View view;

    public ToolTipTarget(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
