/*
 * Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map), which no registry
 * here serves: the camera (centre and zoom) and markers of a MapView. Each change redraws the view
 * and is reported through onCameraChange at once; onCameraChangeFinish follows once the camera
 * has settled, that is after the changes made in one pass of the main thread.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng center = new LatLng(39.908823, 116.39747);
    private int zoom = 11;
    private OnMapCameraChangeListener cameraChangeListener;

    private final Runnable settled = new Runnable() {
        @Override
        public void run() {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChangeFinish(new CameraPosition(center));
            }
        }
    };

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setCenter(LatLng latLng) {
        center = latLng;
        changed();
        handler.post(settled);
    }

    /** The stand-in jumps; there is no animation to watch. */
    public void animateTo(LatLng latLng) {
        setCenter(latLng);
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        changed();
        handler.post(settled);
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        mapView.invalidate();
        return new Marker();
    }

    LatLng getCenter() {
        return center;
    }

    int getZoom() {
        return zoom;
    }

    List<MarkerOptions> getMarkers() {
        return markers;
    }

    /** A drag of the view moves the centre; the camera settles when the finger lifts. */
    void drag(LatLng latLng) {
        center = latLng;
        changed();
    }

    void settle() {
        settled.run();
    }

    private void changed() {
        handler.removeCallbacks(settled);
        mapView.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(new CameraPosition(center));
        }
    }

    void destroy() {
        handler.removeCallbacks(settled);
        cameraChangeListener = null;
    }
}
