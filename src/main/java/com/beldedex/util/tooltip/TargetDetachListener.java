package com.beldedex.util.tooltip;

import android.view.View;

/**
 * Dismisses the tip when its target leaves the window, e.g. when another screen replaces the
 * target's fragment.
 */
class TargetDetachListener implements View.OnAttachStateChangeListener {
    final ToolTipView tip;

    TargetDetachListener(ToolTipView tip) {
        this.tip = tip;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        tip.dismiss();
        v.removeOnAttachStateChangeListener(this);
    }
}
