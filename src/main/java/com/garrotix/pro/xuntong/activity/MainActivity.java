package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.fragment.ForumMainFragment;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部标签切换各个主页面（消息、通讯录、网页、论坛、我）
 */
public class MainActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MainPagerAdapter mainPagerAdapter;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        XtApplication.mainActivity = this;
        viewPager = findViewById(R.id.main_pager);
        tabLayout = findViewById(R.id.main_tabs);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.app_name);
        iv_back.setVisibility(View.GONE);
        ContactManager.loadContact();
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();
        fragments.add(new ForumMainFragment());
        titles.add(getString(R.string.forum));
        mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(mainPagerAdapter);
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {
    }

    public MainPagerAdapter getMainPagerAdapter() {
        return mainPagerAdapter;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void onDestroy() {
        if (XtApplication.mainActivity == this) {
            XtApplication.mainActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 主页面的适配器。页面创建时通过 setFragment 登记自己，替换同类的旧实例，
     * 以便主界面调用到当前显示的页面。
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> titles;

        MainPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
            this.titles = titles;
        }

        public void setFragment(Fragment fragment) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getClass() == fragment.getClass()) {
                    fragments.set(i, fragment);
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
