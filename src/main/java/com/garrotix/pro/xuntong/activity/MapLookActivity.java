/*
 * Shows one location on a map: it centres at zoom 16 on the latitude and longitude extras, places
 * a centred marker there and uses location_name as the title. Each activity lifecycle callback is
 * forwarded to the MapView; onCreate gets the saved state from initData.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * 在地图上查看一个位置：extras latitude、longitude 为地图中心并标出，标题为 location_name
 */
public class MapLookActivity extends BaseActivity {
    private MapView mapview;

    @Override
    public void initView() {
        setContentView(R.layout.activity_map_look);
        mapview = findViewById(R.id.map);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mapview.onCreate(savedInstanceState);
        tv_title.setText(getIntent().getStringExtra("location_name"));
        // Missing extras default to 0, so without them the map centres on 0,0.
        LatLng latLng = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        TencentMap tencentMap = mapview.getMap();
        tencentMap.setZoom(16);
        tencentMap.setCenter(latLng);
        // An anchor of 0.5, 0.5 puts the icon's centre, not its bottom edge, on the point.
        tencentMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location)).anchor(0.5f, 0.5f));
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        // This screen receives no messages, so it provides no handler.
        return null;
    }

    @Override
    protected void onResume() {
        // Each forwarded lifecycle call goes to the map before the activity's own handling.
        mapview.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapview.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapview.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapview.onDestroy();
        super.onDestroy();
    }
}
