package com.melleria.crosswordsheb.kids.view.customviews;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A determinate progress bar drawn as a ring: a thin track circle, an arc for the progress
 * (0..max) in the progress colour, and a title centred inside. Sizes follow the view's size.
 */
public class CircularProgressBar extends ProgressBar {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String title = "";

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is determinate; the default style ignores setProgress.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(0x22000000);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(0xFF1E88E5);
        text.setColor(0xFF333333);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
    }

    /** Sets the text shown in the middle of the ring. */
    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setProgressColor(int color) {
        arc.setColor(color);
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    /**
     * Animates the progress from {@code from} to {@code to}; {@code listener}, when not null,
     * receives the animation's events.
     */
    public void animateProgressTo(int from, int to, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "progress", from, to);
        anim.setDuration(800);
        if (listener != null) anim.addListener(listener);
        anim.start();
    }

    /** Uses the given size, or 100 dp (within the limits) where the layout leaves it open. */
    @Override
    protected synchronized void onMeasure(int widthSpec, int heightSpec) {
        int d = (int) (100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(d, widthSpec), resolveSize(d, heightSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        float stroke = size / 12f;
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        float r = (size - stroke) / 2f;
        track.setStrokeWidth(stroke / 3f);
        arc.setStrokeWidth(stroke);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, track);
        int max = Math.max(1, getMax());
        canvas.drawArc(oval, -90, 360f * getProgress() / max, false, arc);
        if (title != null) {
            text.setTextSize(size / 5f);
            canvas.drawText(title, cx, cy - (text.ascent() + text.descent()) / 2f, text);
        }
    }
}
