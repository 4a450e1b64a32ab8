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
    static final String TAG = "ToolTipView";

    final View target;
    final LinearLayout tipLayout;

    private ToolTipView(Activity activity, View target, String title, String message) {
        this.target = target;
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        tipLayout = new LinearLayout(activity);
        tipLayout.setOrientation(LinearLayout.VERTICAL);
        tipLayout.setPadding(padding, padding, padding, padding);
        tipLayout.setBackgroundColor(Color.parseColor("#E6333333"));
        tipLayout.setTag(TAG);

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
        View targetView = target.getView();
        ToolTipView tip = new ToolTipView(activity, targetView, title, message);

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View previous = content.findViewWithTag(TAG);
        if (previous != null)
            content.removeView(previous);

        // Places the tip at the target's top edge, measured from the top of the content.
        int[] targetLocation = new int[2];
        int[] contentLocation = new int[2];
        targetView.getLocationInWindow(targetLocation);
        content.getLocationInWindow(contentLocation);
        float density = activity.getResources().getDisplayMetrics().density;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, position.gravity);
        params.topMargin = targetLocation[1] - contentLocation[1] + (int) (position.offsetDp * density);
        content.addView(tip.tipLayout, params);

        targetView.addOnAttachStateChangeListener(new TargetDetachListener(tip));
        return tip;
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
        ViewGroup parent = (ViewGroup) tipLayout.getParent();
        if (parent != null)
            parent.removeView(tipLayout);
    }
}
