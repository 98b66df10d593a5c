// Stand-in for Google Maps' MapView (play-services-maps is not served here): no tiles, a plain
// background with each marker as a titled pin placed around the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends View {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public GoogleMap getMap() {
        return map;
    }

    // The plain map holds no tiles or state, so its lifecycle calls have nothing to do.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E4D8);
        if (map.target == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Pixels per degree at this zoom: the world is 256 dp wide at zoom 0.
        double scale = 256 * Math.pow(2, map.zoom) / 360 * density;
        paint.setTextSize(14 * density);
        for (MarkerOptions marker : map.markers) {
            float x = (float) (getWidth() / 2f + (marker.getPosition().longitude - map.target.longitude) * scale);
            float y = (float) (getHeight() / 2f - (marker.getPosition().latitude - map.target.latitude) * scale);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, 8 * density, paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), x, y + 26 * density, paint);
            }
        }
    }
}
