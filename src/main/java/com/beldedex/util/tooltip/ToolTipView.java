package com.beldedex.util.tooltip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title and message shown over the activity's content, at the top of the target view. It stays
 * until dismiss() is called or the target leaves the window. Only one tip is shown at a time: a new
 * one replaces any tip still showing.
 */
public class ToolTipView {
    final View target;
    final ViewGroup content;
    final ToolTipPosition position;
    final LinearLayout tipLayout;
    final TargetListener targetListener;

    private ToolTipView(Activity activity, View target, String title, String message, ToolTipPosition position) {
        this.target = target;
        this.position = position;
        this.content = (ViewGroup) activity.findViewById(android.R.id.content);
        this.targetListener = new TargetListener(this);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);

        tipLayout = new LinearLayout(activity);
        tipLayout.setOrientation(LinearLayout.VERTICAL);
        tipLayout.setPadding(padding, padding, padding, padding);
        tipLayout.setBackgroundColor(Color.parseColor("#E6333333"));
        tipLayout.setTag(this);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        tipLayout.addView(titleView);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        tipLayout.addView(messageView);
    }

    public static ToolTipView show(ToolTipTarget target, Activity activity, String title, String message, ToolTipPosition position) {
        ToolTipView tip = new ToolTipView(activity, target.getView(), title, message, position);

        for (int i = tip.content.getChildCount() - 1; i >= 0; i--) {
            Object previous = tip.content.getChildAt(i).getTag();
            if (previous instanceof ToolTipView)
                ((ToolTipView) previous).dismiss();
        }

        tip.content.addView(tip.tipLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, position.gravity));
        tip.place();
        tip.target.addOnLayoutChangeListener(tip.targetListener);
        tip.target.addOnAttachStateChangeListener(tip.targetListener);
        return tip;
    }

    /**
     * Puts the tip at the target's top edge, measured from the top of the content. Runs again each
     * time the target is laid out, since it may not have its place yet when the tip is shown.
     */
    void place() {
        int[] targetLocation = new int[2];
        int[] contentLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        content.getLocationInWindow(contentLocation);
        float density = content.getResources().getDisplayMetrics().density;
        int top = targetLocation[1] - contentLocation[1] + (int) (position.offsetDp * density);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipLayout.getLayoutParams();
        if (params.topMargin != top) {
            params.topMargin = top;
            tipLayout.setLayoutParams(params);
        }
    }

    /**
     * The listener goes on the target, so touches on the target reach it while the tip shows.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        target.setOnTouchListener(listener);
    }

    /**
     * The listener goes on the tip itself.
     */
    public void setClickListener(View.OnClickListener listener) {
        tipLayout.setOnClickListener(listener);
    }

    /**
     * Removes the tip. Calling it again, or after a newer tip replaced this one, does nothing.
     */
    public void dismiss() {
        target.removeOnLayoutChangeListener(targetListener);
        target.removeOnAttachStateChangeListener(targetListener);
        ViewGroup parent = (ViewGroup) tipLayout.getParent();
        if (parent != null)
            parent.removeView(tipLayout);
    }
}
