/*
 * Shows community repair requests in two tabs, "all" and "mine", with a search shortcut and a
 * header button that opens a screen for filing a request. initData builds TabPagerAdapter, whose
 * constructor creates both list fragments for the "repair" catalog and stores them in the
 * activity's fields. When a request is published and returned, onActivityResult adds it to each
 * tab that is currently attached. That method depends on initData having run first, because the
 * fragment fields are set only there.
 */
package com.garrotix.pro.xuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.customview.CustomViewPager;
import com.garrotix.pro.xuntong.fragment.FoodMainListFragment;

import java.util.ArrayList;
import java.util.List;

public class RepairActivity extends BaseActivity {
    private ImageButton search_clear;
    private ImageButton search_button;
    private TabLayout tab_layout;
    private CustomViewPager viewPager;
    private FoodMainListFragment allfragment;
    private FoodMainListFragment mefragment;
    private EditText searchInput;
    /**
     * Used both to start PublishFoodActivity and to recognise its result in onActivityResult.
     */
    private static final int REQUESTCODE_PUBLISH = 1001;
    @Override
    public void initView() {
        setContentView(R.layout.activity_repair);
        searchInput = (EditText) findViewById(R.id.searchInput);
        search_clear = (ImageButton) findViewById(R.id.search_clear);
        search_button = (ImageButton) findViewById(R.id.search_button);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("报修");
        tv_right.setText("我要报修");
        //ViewPager和Fragment 关联起来
        viewPager = (CustomViewPager) findViewById(R.id.ac_tab_vp);
        //给ViewPager设置适配器--关联Activity和fragments(事务)
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // No offscreen limit is set here, so the ViewPager default applies; with only two adjacent
        // pages, both stay alive.
        viewPager.setAdapter(adapter);
        // Passes false to CustomViewPager.setCanScroll, so pages are changed through the tabs.
        viewPager.setCanScroll(false);
        //TabLayout和ViewPager关联起来
        tab_layout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSearch();
            }
        });
        // Tapping the input box opens the search screen, just as the button does, so no text is
        // typed here.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSearch();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The publishing screen gets the same server address and catalog name as the list
                // fragments, so the new request matches both tabs.
                Intent intent = new Intent(RepairActivity.this, PublishFoodActivity.class);
                intent.putExtra("serverAddress", SysConfig.communityAppSite.getDomainAddress());
                intent.putExtra("catalogName", "repair");
                goActivityForResult(intent, REQUESTCODE_PUBLISH);
            }
        });
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Both codes close the tip dialog; code 6 also shows the network-error toast, and any other
     * code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:// 网络错误
                    closeTipDialog();
                    showToast(getResources().getString(R.string.neterror));
                    break;
                case 7:

                    closeTipDialog();
                    break;
            }
        }

        ;
    };
    /**
     * Opens CmsSearchActivity scoped to the "repair" catalog and the current community; it is
     * shared by both search listeners.
     */
    private void goSearch()
    {
        Intent intent = new Intent(RepairActivity.this, CmsSearchActivity.class);
        intent.putExtra("serverAddress", SysConfig.communityAppSite.getDomainAddress());
        intent.putExtra("catalogName", "repair");
        intent.putExtra("communityId", SysConfig.communityId);
        goActivity(intent);
    }

    //管理Tab和ViewPager联动
    public class TabPagerAdapter extends FragmentPagerAdapter{
        private final List<String> tabNames=new ArrayList<String>();
        private List<Fragment> list_fragment = new ArrayList<>(); //fragment列表

        //构造函数
        public TabPagerAdapter(FragmentManager fm){
            super(fm);
            // Assigns the activity's fields as a side effect, and onActivityResult later reads
            // them.
            allfragment=new FoodMainListFragment();
            allfragment.setServerAddress(SysConfig.communityAppSite.getDomainAddress());
            allfragment.setCatalogName("repair");
            // Only the "all" tab sets isPublish to "1"; the "mine" tab leaves it unset.
            allfragment.setIsPublish("1");
            allfragment.setCommuntyId(SysConfig.communityId);
            allfragment.setIcon(R.drawable.repairicon);
            allfragment.setSortField("createTime");
            tabNames.add("小区报修");
            list_fragment.add(allfragment);
            mefragment=new FoodMainListFragment();
            mefragment.setServerAddress(SysConfig.communityAppSite.getDomainAddress());
            mefragment.setCatalogName("repair");
            mefragment.setSortField("createTime");
            // The "mine" tab filters on the current user name as the creator id.
            mefragment.setCreateId(SysConfig.curAgent.getUserName());
            mefragment.setCanScroll(true);
            mefragment.setIcon(R.drawable.repairicon);
            mefragment.setCommuntyId(SysConfig.communityId);
            tabNames.add("我的报修");
            list_fragment.add(mefragment);

        }

        @Override
        public Fragment getItem(int position) {
            return list_fragment.get(position);
        }

        @Override
        //viewpager中的组数
        public int getCount() {
            // There are always two pages, and each tab title sits at the same index as its
            // fragment in list_fragment.
            return tabNames.size();
        }
        //每个页卡的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a successful publish result that carries an intent; a cancel, another
        // request code or a null intent is ignored.
        if(requestCode==REQUESTCODE_PUBLISH&&resultCode==Activity.RESULT_OK&&data!=null)
        {
            CmsItem cmsItem=(CmsItem)data.getSerializableExtra("cmsItem");
            List<CmsItem> cmsItems=new ArrayList<CmsItem>();
            cmsItems.add(cmsItem);
            if(mefragment.isAdded())
            {
                mefragment.addCmsItems(cmsItems);
            }
            // The same one-element list is passed to both tabs, so the new request shows up in
            // "mine" and in "all" while each fragment is attached.
            if(allfragment.isAdded())
            {
                allfragment.addCmsItems(cmsItems);
            }
        }
    }
}
