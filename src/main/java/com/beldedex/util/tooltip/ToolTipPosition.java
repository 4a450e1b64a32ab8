package com.beldedex.util.tooltip;

import android.view.Gravity;

/**
 * Where a tool tip sits over its target: centred at the target's top edge, offsetDp below it.
 */
public class ToolTipPosition {
    int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    int offsetDp = 8;

    public ToolTipPosition() {
    }
}
