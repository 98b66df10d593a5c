package com.zenvomex.foodiransinglerestaurantapp.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws its background at least one and a half times as wide as itself (scaled to cover, keeping
 * the drawable's proportions) and shifts it left by setPercent percent of the extra width.
 */
public class ParallaxBackground extends View {
    int percent;

    public ParallaxBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable background = getBackground();
        if (background == null)
            return;
        int width = getWidth() * 3 / 2;
        int height = getHeight();
        if (background.getIntrinsicWidth() > 0 && background.getIntrinsicHeight() > 0) {
            float scale = Math.max((float) width / background.getIntrinsicWidth(), (float) height / background.getIntrinsicHeight());
            width = (int) (background.getIntrinsicWidth() * scale);
            height = (int) (background.getIntrinsicHeight() * scale);
        }
        int shift = (width - getWidth()) * percent / 100;
        background.setBounds(-shift, 0, width - shift, height);
        background.draw(canvas);
    }
}
