/* Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads is not served here):
 * a view that shows a plain grey placeholder banner of the set size. No network. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A placeholder banner: a light grey rectangle with a centred label. */
public class AdView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF666666);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        requestLayout();
    }

    /** Shows the placeholder; nothing is fetched. */
    public void loadAd(AdRequest request) {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(adSize == null ? 0 : Math.round(adSize.widthDp * d),
                adSize == null ? 0 : Math.round(adSize.heightDp * d));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE0E0E0);
        canvas.drawText("ad placeholder", getWidth() / 2f,
                (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
