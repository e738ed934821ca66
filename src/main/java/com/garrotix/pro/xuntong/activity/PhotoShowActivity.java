/*
 * Pages through the image addresses passed in "imsgurls" with a ViewPager whose adapter builds one
 * full-size ImageView per page and loads it with Glide. The title shows the page's position and
 * the total. It is set once after the starting page is chosen and again on every page change.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;

import java.util.ArrayList;

/**
 * 看大图：extras imsgurls（图片地址）中的图片逐张全屏显示，左右滑动翻看，从 currentImgIndex 那张开始；
 * 标题为“第几张/共几张”
 */
public class PhotoShowActivity extends BaseActivity {
    private ViewPager vp_photos;
    private ArrayList<String> urls;

    @Override
    public void initView() {
        setContentView(R.layout.activity_photo_show);
        vp_photos = findViewById(R.id.vp_photos);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        urls = getIntent().getStringArrayListExtra("imsgurls");
        // A missing extra becomes an empty list, so the pager has no pages and the title is left
        // blank.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        vp_photos.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoShowActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(PhotoShowActivity.this).load(urls.get(position)).placeholder(R.drawable.round_place_holder)
                        .fitCenter().dontAnimate().into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view added in instantiateItem, so pages the pager drops leave the
                // container.
                container.removeView((View) object);
            }
        });
        int index = getIntent().getIntExtra("currentImgIndex", 0);
        vp_photos.setCurrentItem(index);
        // Reads back the pager's current item rather than the raw extra, so the title follows the
        // page actually selected.
        showIndex(vp_photos.getCurrentItem());
    }

    @Override
    public void initListener() {
        vp_photos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // Shows a one-based position, e.g. position 2 of 5 images gives "3/5".
        tv_title.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
