package com.beldedex.util.tooltip;

import android.view.View;

/**
 * Keeps the tip beside its target: moves it when the target is laid out again, and dismisses it
 * when the target leaves the window, e.g. when another screen replaces the target's fragment.
 */
class TargetListener implements View.OnLayoutChangeListener, View.OnAttachStateChangeListener {
    final ToolTipView tip;

    TargetListener(ToolTipView tip) {
        this.tip = tip;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        tip.place();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        tip.dismiss();
    }
}
