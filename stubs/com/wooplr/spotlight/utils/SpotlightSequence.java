/* Stand-in for the Spotlight library's SpotlightSequence (com.wooplr:spotlight is not served
 * here): a small replacement that shows queued steps one after another over the activity, each
 * dimming the screen, ringing a target view and showing a title and a description. No network. */
package com.wooplr.spotlight.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue of spotlight steps. Each step covers the activity's content with a dimming overlay,
 * draws a ring around its target and shows its texts; a tap moves on, and after the last step
 * the overlay is removed.
 */
public class SpotlightSequence {

    private final Activity activity;
    private final List<View> targets = new ArrayList<>();
    private final List<int[]> texts = new ArrayList<>();
    private int step = -1;
    private Overlay overlay;

    private SpotlightSequence(Activity activity) {
        this.activity = activity;
    }

    /** Returns a new sequence over {@code activity}; {@code config} is ignored (the app passes null). */
    public static SpotlightSequence getInstance(Activity activity, Object config) {
        return new SpotlightSequence(activity);
    }

    /**
     * Queues a step ringing {@code target} with the given string resources. {@code usageId} is
     * unused: the app itself makes sure the tour is shown once.
     */
    public SpotlightSequence addSpotlight(View target, int titleRes, int descriptionRes, String usageId) {
        targets.add(target);
        texts.add(new int[]{titleRes, descriptionRes});
        return this;
    }

    /** Shows the first step; each tap on the overlay shows the next. */
    public void startSequence() {
        overlay = new Overlay();
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        next();
    }

    /** Moves to the next step, or removes the overlay after the last. */
    private void next() {
        step++;
        if (step >= targets.size()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            return;
        }
        String title = activity.getString(texts.get(step)[0]);
        SpannableStringBuilder s = new SpannableStringBuilder(title);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
        s.append("\n\n").append(activity.getString(texts.get(step)[1]));
        overlay.label.setText(s);
        overlay.requestLayout();
        overlay.invalidate();
    }

    /** The dimming layer: draws the ring itself and lays its text away from the target. */
    private class Overlay extends FrameLayout {
        final TextView label;
        final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Rect bounds = new Rect();

        Overlay() {
            super(activity);
            setWillNotDraw(false);
            float d = getResources().getDisplayMetrics().density;
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(4 * d);
            ring.setColor(Color.WHITE);
            label = new TextView(activity);
            label.setTextColor(Color.WHITE);
            label.setTextSize(18);
            label.setGravity(Gravity.CENTER);
            int pad = (int) (24 * d);
            label.setPadding(pad, pad, pad, pad);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            bounds.setEmpty();
            View target = step < targets.size() ? targets.get(step) : null;
            if (target != null) {
                int[] a = new int[2], o = new int[2];
                target.getLocationInWindow(a);
                getLocationInWindow(o);
                bounds.set(a[0] - o[0], a[1] - o[1], a[0] - o[0] + target.getWidth(), a[1] - o[1] + target.getHeight());
            }
            // The text goes to the half of the screen away from the target.
            int h = label.getMeasuredHeight();
            int y = bounds.centerY() > getHeight() / 2 ? 0 : getHeight() - h;
            label.layout(0, y, getWidth(), y + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xB0000000);
            if (!bounds.isEmpty()) {
                float r = Math.max(bounds.width(), bounds.height()) / 2f + ring.getStrokeWidth() * 2;
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), r, ring);
            }
        }
    }
}
