/*
 * Lets the user pick a place on a Tencent map and returns it as an activity result. A one-time
 * location fix centres the map, and each finished camera move sends a reverse-geocode request
 * whose nearby POIs fill lv_location, with the first one preselected. A search mode, opened by the
 * search icon, sends keyword searches bounded to the fix's city and pages 20 results at a time
 * into lv_search. Tapping a search result closes search mode and recentres the map, which triggers
 * a new reverse-geocode. The right button either runs a search or returns the chosen POI, while
 * the needrefrsh, geoRequest and searching flags coordinate the asynchronous callbacks.
 */
package com.garrotix.pro.xuntong.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.customview.MessageListView;
import com.garrotix.pro.xuntong.utils.DrawInfo;
import com.yuyh.easyadapter.abslistview.EasyLVAdapter;
import com.yuyh.easyadapter.abslistview.EasyLVHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TencentLocationListener so the first successful fix arrives in onLocationChanged,
 * which also stops further updates.
 */
public class ChooseMapActivity extends BaseActivity implements TencentLocationListener {
    private ImageView iv_point,iv_search;
    private TextView tv_title,tv_right;
    private FrameLayout fl_map;
    private TencentMap tencentMap;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    private ListView lv_location;
    private View btn_show_location;
    private TencentLocation mtencentLocation;
    private LatLng mylatLng;
    private MapView mapview;
    /**
     * Backing list of easyLVAdapter; it is cleared and refilled in place, so the adapter sees
     * changes only after notifyDataSetChanged.
     */
    private List<Geo2AddressResultObject.ReverseAddressResult.Poi> tencentPois;
    private EasyLVAdapter<Geo2AddressResultObject.ReverseAddressResult.Poi> easyLVAdapter;
    private EasyLVAdapter<SearchResultObject.SearchResultData> easysearchdapter;
    /**
     * The POI the right button returns; set to the first POI of the latest reverse-geocode reply
     * or to a tapped lv_location row.
     */
    private Geo2AddressResultObject.ReverseAddressResult.Poi choosedTencentPoi;
    /**
     * Set only once, on the first finished camera move, so later moves are compared with that
     * first position, not with the previous one.
     */
    private CameraPosition preCameraPosition;
    private ObjectAnimator animator;
    private LinearLayout ll_default;
    private EditText et_search;
    private MessageListView lv_search;
    private TencentSearch tencentSearch;
    /**
     * One-based page index for the keyword search; load-more increments it and a failed request
     * rolls it back.
     */
    private int pagenum=1;
    private boolean searching=false;
    private  RelativeLayout rl_search_input;
    private List<SearchResultObject.SearchResultData> searchlist;
    private ProgressBar progressBar;
    /**
     * Administrative details from the latest successful reverse-geocode; tapping a row in
     * lv_location does not change it.
     */
    private Geo2AddressResultObject.ReverseAddressResult.AdInfo choosedadinfo;
    /**
     * False after a row in lv_location is tapped, so the camera move that follows does not
     * re-query and replace the list; set true again on the next touch release on the map or when a
     * search result is tapped.
     */
    private boolean needrefrsh=true;
    /**
     * Picks the right button's label: the confirm string when true, the send string otherwise.
     */
    private boolean isSelectGis=false;
    /**
     * Counts the reverse-geocode requests; only the reply to the latest one fills the POI list.
     */
    private int geoRequest=0;
    @Override
    public void initView() {
        // initData and initListener use the views and objects found and created here.
        setContentView(R.layout.map_layout);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        ll_default=(LinearLayout)findViewById(R.id.ll_default);
        lv_search=(MessageListView)findViewById(R.id.lv_search);
        lv_search.setCanLoadmore(true);
        lv_search.hideHeadView();


        iv_point=(ImageView)findViewById(R.id.iv_point);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_right=(TextView) findViewById(R.id.tv_right);
        iv_search=(ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.VISIBLE);
        et_search=(EditText) findViewById(R.id.et_search);
        lv_location=(ListView) findViewById(R.id.lv_location);
        rl_search_input=(RelativeLayout)findViewById(R.id.rl_search_input);
        btn_show_location=findViewById(R.id.btn_show_location);

        mapview=(MapView) findViewById(R.id.map);
        fl_map=(FrameLayout) findViewById(R.id.fl_map);
        // Gives the map frame half of DrawInfo.sys_height, e.g. 1920 gives a 960 px tall map,
        // leaving the rest for the lists.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DrawInfo.sys_height/2);
        fl_map.setLayoutParams(layoutParams);
        tencentMap=mapview.getMap();
        locationManager=TencentLocationManager.getInstance(this);
        tencentSearch=new TencentSearch(this);
        locationRequest=TencentLocationRequest.create().setRequestLevel(3).setAllowCache(true);
        // Each list is created once; the adapters are built over these same instances, so the
        // fields must not be reassigned later.
        if(tencentPois==null)
        {
            tencentPois=new ArrayList<>();
        }
        if(searchlist==null)
        {
            searchlist=new ArrayList<>();
        }
        // Bounces the centre pin 50 px up and back down over 400 ms to show that the picked point
        // changed.
        animator=ObjectAnimator.ofFloat(iv_point,"translationY",0,-50,0).setDuration(400);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Case-insensitive match with "yes"; a missing extra or any other value leaves isSelectGis
        // false.
        String selectGis=getIntent().getStringExtra("selectGis");
        if(selectGis!=null)
        {
            if(selectGis.equalsIgnoreCase("yes"))
                isSelectGis=true;
        }
        // Forwards the activity's onCreate state to the MapView, which also gets onResume,
        // onPause, onStop and onDestroy below.
        mapview.onCreate(savedInstanceState);
        tv_title.setText("位置");
        if(isSelectGis)
            tv_right.setText(getResources().getString(R.string.comfirm));
        else
            tv_right.setText(getResources().getString(R.string.send));

        easyLVAdapter=new EasyLVAdapter<Geo2AddressResultObject.ReverseAddressResult.Poi>(this,tencentPois,R.layout.location_item_layout) {
            @Override
            public void convert(EasyLVHolder holder, int position, Geo2AddressResultObject.ReverseAddressResult.Poi item) {
                holder.setVisible(R.id.tv_address,true);
                holder.setText(R.id.tv_name,item.title);
                holder.setText(R.id.tv_address,item.address);
                // Only the row whose id equals the selected POI's id shows a checked box; every
                // other row has its box hidden.
                if(choosedTencentPoi!=null)
                {
                    if(choosedTencentPoi.id.equals(item.id))
                    {
                        holder.setChecked(R.id.checkbox,true);
                        holder.setVisible(R.id.checkbox,true);
                    }
                    else
                    {
                        holder.setChecked(R.id.checkbox,false);
                        holder.setVisible(R.id.checkbox,false);
                    }
                }
            }
        };
        // Starts the location request; onLocationChanged removes it after the first successful
        // fix.
        locationManager.requestLocationUpdates(locationRequest,this);
        lv_location.setAdapter(easyLVAdapter);

        easysearchdapter=new EasyLVAdapter<SearchResultObject.SearchResultData>(this,searchlist,R.layout.location_item_layout) {
            @Override
            public void convert(EasyLVHolder holder, int position, SearchResultObject.SearchResultData item) {
                holder.setVisible(R.id.tv_address,true);
                holder.setText(R.id.tv_name,item.title);
                holder.setText(R.id.tv_address,item.address);
            }
        };
        lv_search.setAdapter(easysearchdapter);
    }

    @Override
    public void initListener() {
        // Enters search mode; the right button's label becomes "搜索", which its click handler
        // checks to choose searching over returning a result.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_title.setVisibility(View.GONE);
                rl_search_input.setVisibility(View.VISIBLE);
                iv_search.setVisibility(View.GONE);
                ll_default.setVisibility(View.GONE);
                tv_right.setText("搜索");
                et_search.requestFocus();
            }
        });

        // Each press does one step: hide the keyboard if it is shown, else leave search mode if it
        // is open, else finish.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(isshowKeyboard(ChooseMapActivity.this))
               {
                   KeyBoardCancle(ChooseMapActivity.this);
               }
               else
               {
                   if(rl_search_input.getVisibility()==View.VISIBLE)
                   {
                       rl_search_input.setVisibility(View.GONE);
                       if(isSelectGis)
                           tv_right.setText(getResources().getString(R.string.comfirm));
                       else
                           tv_right.setText(getResources().getString(R.string.send));
                       iv_search.setVisibility(View.VISIBLE);
                       tv_title.setVisibility(View.VISIBLE);
                       ll_default.setVisibility(View.VISIBLE);
                       lv_search.setVisibility(View.GONE);
                       progressBar.setVisibility(View.GONE);
                       et_search.setText("");
                   }
                   else
                   {
                       finish();
                   }
               }
            }
        });
        // Returns false so the map still handles the gesture; on finger lift it re-enables refresh
        // that a row tap turned off.
        mapview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP)
                {
                   if (!needrefrsh) {
                       needrefrsh = true;
                   }
                }
                return false;
            }
        });
        tencentMap.setOnMapCameraChangeListener(new TencentMap.OnMapCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Skips the lookup when the move came from tapping a row in lv_location, so that
                // selection and list stay as they are.
                if (!needrefrsh) return;
                // Bounces the pin only if the new target differs in latitude or longitude from the
                // first recorded position.
                if (preCameraPosition != null) {
                    if (preCameraPosition.getTarget().getLatitude() != cameraPosition.getTarget().getLatitude()
                            || preCameraPosition.getTarget().getLongitude() != cameraPosition.getTarget().getLongitude()) {
                        animator.start();
                    }
                } else {
                    preCameraPosition = cameraPosition;
                    animator.start();
                }
                // Coordinates are narrowed from double to float for the request.
                Geo2AddressParam param = new Geo2AddressParam().location(new Location()
                        .lat((float) cameraPosition.getTarget().getLatitude())
                        .lng((float) cameraPosition.getTarget().getLongitude()));
                param.get_poi(true);
                // Empties the list before the request so POIs from the old position are not shown
                // while the reply is pending.
                tencentPois.clear();
                easyLVAdapter.notifyDataSetChanged();
                // Captures this request's number; a reply is used only if no newer request was
                // sent after it.
                final int request=++geoRequest;
                tencentSearch.geo2address(param, new HttpResponseListener() {
                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable throwable) {
                        showToast("");
                    }
                    @Override
                    public void onSuccess(int statusCode, BaseObject response) {
                        Geo2AddressResultObject obj = (Geo2AddressResultObject) response;
                        // An empty or null reply leaves the list empty and keeps the previous
                        // selection and ad_info.
                        if (request == geoRequest && obj != null && obj.result != null && obj.result.pois != null && obj.result.pois.size() > 0) {
                            // The first POI becomes the default selection, so the right button can
                            // return a place without a tap.
                            choosedTencentPoi = obj.result.pois.get(0);
                            choosedadinfo=obj.result.ad_info;
                            tencentPois.addAll(obj.result.pois);
                            easyLVAdapter.notifyDataSetChanged();

                        }
                    }
                });
            }
        });
        btn_show_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the first fix has set mylatLng.
                if (mylatLng != null) {
                    tencentMap.setCenter(mylatLng);
                tencentMap.animateTo(mylatLng);
                }
            }
        });


        lv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns off refresh before moving the camera so the resulting onCameraChangeFinish
                // does not replace the list the user picked from.
                needrefrsh=false;
                choosedTencentPoi=easyLVAdapter.getData(position);
                easyLVAdapter.notifyDataSetChanged();
                LatLng latLng=new LatLng(choosedTencentPoi.location.lat,choosedTencentPoi.location.lng);
                tencentMap.setCenter(latLng);
                tencentMap.animateTo(latLng);
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's current label decides the mode: search while in search mode,
                // otherwise return the selection.
                if(tv_right.getText().equals("搜索"))
                {
                    // An empty keyword does nothing.
                    if(TextUtils.isEmpty(et_search.getText().toString()))
                    {
                    }
                    else if(mtencentLocation==null)
                    {
                        // The search is bounded by the fix's city, so it needs a fix first.
                        showToast("定位成功后才能搜索");
                    }
                    else
                    {
                        ll_default.setVisibility(View.GONE);
                        lv_search.setVisibility(View.VISIBLE);
                        lv_search.hideHeadView();
                        searchlist.clear();
                        easysearchdapter.notifyDataSetChanged();
                        // searching is true while a search request is in flight. Pressing again
                        // meanwhile only clears the list.
                        if(!searching) {
                            pagenum=1;
                            getPoi();
                        }
                    }
                }else {
                    // With nothing selected yet, pressing the button does nothing.
                    if(choosedTencentPoi!=null)
                    {
                        Intent intent=new Intent();
                        LatLng loation=new LatLng(choosedTencentPoi.location.lat,choosedTencentPoi.location.lng);
                        intent.putExtra("location_lat",loation.getLatitude());
                        intent.putExtra("location_long",loation.getLongitude());
                        intent.putExtra("location_name",choosedTencentPoi.title);
                        intent.putExtra("location_address",choosedTencentPoi.address);
                        // The administrative extras are added only when a reverse-geocode reply
                        // supplied ad_info.
                        if(choosedadinfo!=null)
                        {
                            intent.putExtra("location_nation",choosedadinfo.nation);
                            intent.putExtra("location_province",choosedadinfo.province);
                            intent.putExtra("location_city",choosedadinfo.city);
                            intent.putExtra("location_district",choosedadinfo.district);
                            intent.putExtra("location_adcode",choosedadinfo.adcode);
                        }
                        // Hands the chosen place back to the caller and closes the picker.
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }

            }
        });
        // Load-more appends the next page, and only when no search request is in flight.
        lv_search.setRefrshListener(new MessageListView.RefrshListener() {
            @Override
            public void refresh() {
                if(!searching) {
                    pagenum++;
                    getPoi();
                }
            }
        });

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A null row is ignored and search mode stays open.
                SearchResultObject.SearchResultData data=easysearchdapter.getData(position);
                if(data==null)
                    return;
                rl_search_input.setVisibility(View.GONE);
                if(isSelectGis)
                    tv_right.setText(getResources().getString(R.string.comfirm));
                else
                    tv_right.setText(getResources().getString(R.string.send));
                iv_search.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_default.setVisibility(View.VISIBLE);
                lv_search.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                et_search.setText("");
                // Re-enables refresh so the camera move to the result sends a reverse-geocode that
                // fills lv_location around it.
                needrefrsh=true;
                LatLng latLng=new LatLng(data.location.lat,data.location.lng);
                tencentMap.setCenter(latLng);
                tencentMap.animateTo(latLng);
            }
        });

    }

    @Override
    public Handler getHandler() {
        // Returns no Handler.
        return null;
    }


    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On back-key down, closes the keyboard or leaves search mode and returns without calling
        // super, so the activity does not handle the key and stays open.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN)
        {
            if(isshowKeyboard(ChooseMapActivity.this))
            {
                KeyBoardCancle(ChooseMapActivity.this);
                return false;
            }
            if(rl_search_input.getVisibility()==View.VISIBLE)
            {
                rl_search_input.setVisibility(View.GONE);
                if(isSelectGis)
                    tv_right.setText(getResources().getString(R.string.comfirm));
                else
                    tv_right.setText(getResources().getString(R.string.send));
                iv_search.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_default.setVisibility(View.VISIBLE);
                lv_search.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                et_search.setText("");
                return false;

            }

        }
        // With the keyboard hidden and search mode closed, the key gets default handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Failed fixes are ignored and updates keep running until one succeeds.
        if (error == TencentLocation.ERROR_OK) {
            //定位成功
            mtencentLocation=location;
            mylatLng=new LatLng(location.getLatitude(),location.getLongitude());
            tencentMap.setCenter(mylatLng);
            tencentMap.animateTo(mylatLng);
            // Zooms to level 16 on the fix.
            tencentMap.setZoom(16);
            // Marks the user's position with an icon anchored at its centre.
            tencentMap.addMarker(new MarkerOptions().position(mylatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location)).anchor(0.5f,0.5f));
            // Stops updates after the first success, so the map is recentred and a marker added
            // only once.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onDestroy() {
        mapview.onDestroy();
        // Also removes the location request here, in case no fix arrived before the activity
        // closed.
        locationManager.removeUpdates(this);
        super.onDestroy();


    }
    @Override
    protected void onPause() {
        mapview.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        mapview.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapview.onStop();
        super.onStop();
    }


    /**
     * Runs one keyword search page; it expects mtencentLocation to hold a fix, which the search
     * button checks before the first page.
     */
    private void getPoi()
    {
        // Set before the request and cleared in both callbacks, so the search button and load-more
        // cannot start overlapping requests.
        searching=true;
        progressBar.setVisibility(View.VISIBLE);
        // Bounds the search to the fix's city with the character "市" removed, e.g. "深圳市" becomes
        // "深圳".
        SearchParam.Region region = new SearchParam.Region().poi(mtencentLocation.getCity().replace("市",""));
        SearchParam param = new SearchParam().keyword(et_search.getText().toString()).boundary(region);
        param.page_index(pagenum);
        // 20 results per page.
        param.page_size(20);
        tencentSearch.search(param, new HttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                searching=false;
                // Rolls back a failed load-more, e.g. a failed page 3 sets pagenum to 2, so the
                // next load-more asks for page 3 again; page 1 is never decremented.
                if(pagenum>1)
                    pagenum--;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, BaseObject response) {
                searching=false;
                progressBar.setVisibility(View.GONE);
                SearchResultObject object=(SearchResultObject)response;
                // An empty page leaves the list unchanged.
                if(object.data!=null&&object.data.size()>0)
                {
                    searchlist.addAll(object.data);
                    easysearchdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
