/*
 * Stand-in for the Tencent raster map SDK's MapView (com.tencent.tencentmap.mapsdk.map), which no
 * registry here serves. The map renderer and its tiles are not rebuilt: the view draws a plain
 * grid in Web Mercator at the map's zoom, each marker's picture (a plain square when it has none)
 * and a cross at the centre. Dragging it moves the centre; lifting the finger settles the camera.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;

/**
 * Stands in for the SDK view with no tiles to load: it draws from the camera and markers held by
 * its TencentMap, converting between degrees and world pixels in Web Mercator at that map's
 * whole-number zoom.
 */
public class MapView extends FrameLayout {

    private static final int TILE = 256;

    private final TencentMap map = new TencentMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragged;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public TencentMap getMap() {
        return map;
    }

    /* A renderer loads, pauses and frees its tiles in these; the stand-in has none. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.destroy();
    }

    private double worldSize() {
        return TILE * Math.pow(2, map.getZoom());
    }

    /** World pixel of a point at the current zoom. */
    private double[] toWorld(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.getLatitude()));
        double x = (latLng.getLongitude() + 180) / 360 * worldSize();
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
        return new double[]{x, y};
    }

    private LatLng fromWorld(double x, double y) {
        double lng = x / worldSize() * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
        return new LatLng(lat, lng);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double[] center = toWorld(map.getCenter());
        double left = center[0] - getWidth() / 2.0;
        double top = center[1] - getHeight() / 2.0;
        canvas.drawColor(Color.rgb(0xEE, 0xF2, 0xE6));
        paint.setColor(Color.rgb(0xC9, 0xD3, 0xBE));
        paint.setStrokeWidth(2);
        for (float x = (float) -(left % TILE + TILE) % TILE; x < getWidth(); x += TILE) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = (float) -(top % TILE + TILE) % TILE; y < getHeight(); y += TILE) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        // Every marker picture is forced into a 24 dp square, whatever the drawable's own size,
        // and a marker without a picture gets a plain blue square.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (MarkerOptions marker : map.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            double[] at = toWorld(marker.getPosition());
            int x = (int) (at[0] - left - marker.getAnchorU() * size);
            int y = (int) (at[1] - top - marker.getAnchorV() * size);
            Drawable icon = marker.getIcon() == null ? null : getContext().getDrawable(marker.getIcon().getResourceId());
            if (icon != null) {
                icon.setBounds(x, y, x + size, y + size);
                icon.draw(canvas);
            } else {
                paint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
                canvas.drawRect(x, y, x + size, y + size, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(cx - size / 2f, cy, cx + size / 2f, cy, paint);
        canvas.drawLine(cx, cy - size / 2f, cx, cy + size / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                double[] center = toWorld(map.getCenter());
                map.drag(fromWorld(center[0] - (event.getX() - lastX), center[1] - (event.getY() - lastY)));
                dragged = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    map.settle();
                }
                dragged = false;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
