/*
 * Shows a global forum page and, when SysConfig.community is set, a second community forum page,
 * as tabs in a ViewPager. Each page is a ForumMainView kept in a field. The pages call back
 * onCmsTypeClick and cmsItemClick, which open the forum and item screens. The fragment registers
 * itself with the main activity's pager adapter. On each resume it asks every page to checkLoad.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.biz.service.bean.CmsType;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.activity.ForumActivity;
import com.garrotix.pro.xuntong.activity.ShowCmsItemActivity;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;

public class ForumMainFragment extends BaseFragment implements ForumMainView.FormMainViewEvent{
    private ForumMainView communityForm,globalForum;
    private ViewPager viewPager;
    private TabLayout tab_layout;
    /**
     * Created when the fragment is constructed, so getCount and getItem work before initView.
     */
    private ForumPagerAdapter adapter=new ForumPagerAdapter();
    private String globalforumName;
    @Override
    protected void initView(View view) {
        tab_layout=(TabLayout)view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager)view.findViewById(R.id.ac_tab_vp);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        tab_layout.setupWithViewPager(viewPager);
        // With no community there is one page, so the tab strip is hidden.
        if(adapter.getCount() == 1){
            tab_layout.setVisibility(View.GONE);
        }
        // Requires XtApplication.mainActivity to be set when the view is built.
        XtApplication.mainActivity.getMainPagerAdapter().setFragment(ForumMainFragment.this);
    }

    @Override
    protected void initListener() {

    }
    @Override
    public void onResume() {
        super.onResume();
        //检查是否需要刷新
        adapter.getItem(0).checkLoad();
        if(adapter.getCount() > 1)
            adapter.getItem(1).checkLoad();
    }
    /**
     * Call this after SysConfig.community changes. The community page is built again for the new
     * community, the page count is re-read and the tabs are shown once there are two pages; they
     * are never hidden again here.
     */
    public void freshView(){
        // Dropping the cached page makes the next instantiateItem build one for the current
        // community. getItemPosition reports the old one as gone.
        communityForm = null;
        adapter.notifyDataSetChanged();
        if(adapter.getCount() > 1)
            tab_layout.setVisibility(View.VISIBLE);
    }
    public void onCmsTypeClick(CmsType cmsType,String serverAddress){
        // The forum screen gets the clicked type's id and name and the server address the page was
        // built with.
        Intent intent = new Intent(getContext(),ForumActivity.class);
        intent.putExtra("typeId",cmsType.getId());
        intent.putExtra("typeName",cmsType.getTypeName());
        intent.putExtra("serverAddress",serverAddress);
        ((BaseActivity)getActivity()).goActivity(intent);
    }
    public void cmsItemClick(String serverAddress,CmsItem item){
        Intent intent = new Intent(getContext(),ShowCmsItemActivity.class);
        intent.putExtra("serverAddress",serverAddress);
        intent.putExtra("cmsItemId",item.getId());
        intent.putExtra("catalogName",item.getCatalogName());
        ((BaseActivity)getActivity()).goActivity(intent);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int setView() {
        return R.layout.forum_main;
    }
    private class ForumPagerAdapter extends PagerAdapter {
        /**
         * A null container makes instantiateItem create or return the cached view without adding
         * it to any parent.
         */
        public ForumMainView getItem(int pos){
            return (ForumMainView)instantiateItem(null,pos);
        }
        @Override
        public int getCount() {
            // Two pages when a community is set, one otherwise. SysConfig is read on every call,
            // so the count follows community changes.
            if(SysConfig.community != null){
                return 2;
            }else{
                return 1;
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            if(position==0) {
                // Each page view is built once and cached (the community page again after
                // freshView), so instantiateItem and getItem return the same instance.
                if (globalForum == null) {
                    globalForum = new ForumMainView(getContext(), SysConfig.forumWebAddress, "forum_global_type", ForumMainFragment.this, R.drawable.forumiconglobal, R.drawable.forumitemiconglobal);
                }
                if (container != null) {
                    container.addView(globalForum, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                }
                return globalForum;
            }else{
                if (communityForm == null) {
                    // Needs SysConfig.communityAppSite to be set whenever this page is built.
                    communityForm = new ForumMainView(getContext(), SysConfig.communityAppSite.getDomainAddress(), "forum_type", ForumMainFragment.this, R.drawable.forumicon, R.drawable.forumitemicon);
                }
                if (container != null) {
                    container.addView(communityForm, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                }
                return communityForm;

            }
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The cached field keeps the instance for reuse.
            container.removeView((View) object);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            if(position==0) {
                // The app name is read once and cached for later calls.
                if (globalforumName == null)
                    globalforumName = getResources().getString(R.string.app_name);
                return globalforumName;
            }else{
                // Falls back to a fixed label when no community is set.
                if(SysConfig.community != null)
                    return SysConfig.community.getCommunityName();
                else
                    return "我的小区";
            }
        }
        @Override
        public int getItemPosition(Object object) {
            // A community page that freshView has dropped is replaced by a new one.
            return object == globalForum || object == communityForm ? POSITION_UNCHANGED : POSITION_NONE;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so identity decides the match.
            return view == object;
        }
    }
}
