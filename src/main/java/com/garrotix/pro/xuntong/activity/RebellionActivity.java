/*
 * Shows a two- or three-tab list of items in the "relellion" catalog, with a search shortcut and a
 * header button that opens a publishing screen. initData builds TabPagerAdapter, whose constructor
 * creates the list fragments, stores them in the activity's fields and fixes the tab order. When
 * the publishing screen returns an item, onActivityResult adds it to the "my posts" fragment.
 * onActivityResult depends on initData having run, because mefragment is only assigned inside the
 * adapter constructor.
 */
package com.garrotix.pro.xuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.garrotix.pro.xuntong.fragment.NearCmsListFragment;

import java.util.ArrayList;
import java.util.List;

public class RebellionActivity extends BaseActivity {
    private EditText searchInput;
    private ImageButton     search_button;
    private TabLayout tab_layout;
    private CustomViewPager viewPager;
    /**
     * Assigned only by the TabPagerAdapter constructor, and only when nearby communities are
     * configured; otherwise it stays null.
     */
    private NearCmsListFragment nearfragment;
    private FoodMainListFragment allfragment;
    private FoodMainListFragment mefragment;
    /**
     * Used both to start PublishFoodActivity and to recognise its result in onActivityResult.
     */
    private static final int    REQUESTCODE_PUBLISH = 1001;
    @Override
    public void initView() {
          setContentView(R.layout.activity_rebellion);
        searchInput = (EditText) findViewById(R.id.searchInput);
        search_button = (ImageButton) findViewById(R.id.search_button);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
          tv_title.setText(getResources().getString(R.string.rebellion_name));
        tv_right.setText(getResources().getString(R.string.rebellion_publish));
        //ViewPager和Fragment 关联起来
        viewPager = (CustomViewPager) findViewById(R.id.ac_tab_vp);
        // Passes false to CustomViewPager.setCanScroll, so page changes are expected to come
        // through the tabs.
        viewPager.setCanScroll(false);
        // A limit of 3 pages on each side covers every page of this adapter, which has at most
        // three, so the ViewPager keeps all the fragments alive.
        viewPager.setOffscreenPageLimit(3);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The adapter must be attached before setupWithViewPager, because TabLayout builds its
        // tabs from the adapter's getCount and getPageTitle.
        viewPager.setAdapter(adapter);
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
        // typed on this screen.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSearch();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RebellionActivity.this, PublishFoodActivity.class);
                // The publishing screen gets the same server address and catalog name that the
                // list fragments use, so the new item lands in this catalog.
                intent.putExtra("serverAddress", SysConfig.communityAppSite.getDomainAddress());
                intent.putExtra("catalogName", "relellion");
                goActivityForResult(intent, REQUESTCODE_PUBLISH);
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }


    /**
     * Opens CmsSearchActivity scoped to this catalog and the current community; it is shared by
     * both search listeners.
     */
    private void goSearch()
    {
        Intent intent = new Intent(RebellionActivity.this, CmsSearchActivity.class);
        intent.putExtra("serverAddress", SysConfig.communityAppSite.getDomainAddress());
        intent.putExtra("catalogName", "relellion");
        intent.putExtra("communityId", SysConfig.communityId);
        goActivity(intent);
    }

    //管理Tab和ViewPager联动
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * tabNames and list_fragment are always appended together, so index i in one matches index
         * i in the other.
         */
        private final List<String> tabNames=new ArrayList<String>();
        private List<Fragment> list_fragment = new ArrayList<>(); //fragment列表

        //构造函数
        public TabPagerAdapter(FragmentManager fm){
            super(fm);
            // With one or more nearby communities the tabs are nearby, all and mine at positions 0
            // to 2; with none, "all" moves to position 0 and "mine" to position 1.
            if(SysConfig.nearCommunitys!=null&&SysConfig.nearCommunitys.size()>0)
            {
                nearfragment=new NearCmsListFragment();
                nearfragment.setCatalogName("relellion");
                nearfragment.setIcon(R.drawable.communitynews);
                tabNames.add("附近");
                list_fragment.add(nearfragment);
            }
            allfragment=new FoodMainListFragment();
            allfragment.setServerAddress(SysConfig.communityAppSite.getDomainAddress());
            allfragment.setCatalogName("relellion");
            allfragment.setSortField("createTime");
            allfragment.setIsPublish("1");
            allfragment.setCommuntyId(SysConfig.communityId);
            allfragment.setIcon(R.drawable.communitynews);
            tabNames.add(getResources().getString(R.string.rebellion_name));
            list_fragment.add(allfragment);
            mefragment=new FoodMainListFragment();
            mefragment.setServerAddress(SysConfig.communityAppSite.getDomainAddress());
            mefragment.setCatalogName("relellion");
            mefragment.setSortField("createTime");
            mefragment.setIsPublish("1");
            mefragment.setIcon(R.drawable.communitynews);
            mefragment.setCanScroll(true);
            // The "mine" tab filters on the current agent's id, so it lists only that agent's
            // posts.
            mefragment.setCreateId(SysConfig.curAgent.getAgentId());
            mefragment.setCommuntyId(SysConfig.communityId);
            tabNames.add("我的发布");
            list_fragment.add(mefragment);
        }
        @Override
        public Fragment getItem(int position) {
            return list_fragment.get(position);
        }
        @Override
        public int getCount() {
            // getCount returns 2 or 3, depending on whether the nearby tab was added.
            return tabNames.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a successful publish result that carries an intent; any other request
        // code, a cancel or a null intent is ignored.
        if(requestCode==REQUESTCODE_PUBLISH&&resultCode==Activity.RESULT_OK&&data!=null)
        {
            CmsItem cmsItem=(CmsItem)data.getSerializableExtra("cmsItem");
            List<CmsItem> cmsItems=new ArrayList<CmsItem>();
            cmsItems.add(cmsItem);
            // The returned item is wrapped in a one-element list and goes to the "my posts"
            // fragment only, and only while that fragment is attached.
            if(mefragment.isAdded())
            {
                mefragment.addCmsItems(cmsItems);
            }
        }
    }
}
