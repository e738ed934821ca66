/*
 * Hosts the main tabbed screen: a ViewPager of pages linked to both the tabs and a drawer menu
 * that share one title list, and a Handler that takes messaging-service events and passes them to
 * the matching page. Startup loads contacts and chat clients, starts the service client and builds
 * the pages, then asks OpenShopManager whether to insert the shop page and fetches community info
 * for the forum page. Pages are looked up by class through page and webIndex rather than by fixed
 * index, because inserting the shop page shifts later positions. It also registers itself in
 * XtApplication.mainActivity, sends back presses and some activity results to the shop page, and
 * returns to login when the token check or an exit result calls for it.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrotix.biz.service.bean.AppSite;
import com.garrotix.biz.service.bean.Community;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.db.bean.NewMsg;
import com.garrotix.pro.xuntong.fragment.AddressBookFragment;
import com.garrotix.pro.xuntong.fragment.ForumMainFragment;
import com.garrotix.pro.xuntong.fragment.MeFragment;
import com.garrotix.pro.xuntong.fragment.MessageFragment;
import com.garrotix.pro.xuntong.fragment.WebFragment;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.OpenShopManager;
import com.garrotix.pro.xuntong.utils.Util;
import com.garrotix.rpc.ICallRemoteJavaResponder;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主界面：底部标签切换各个主页面（消息、通讯录、网页、论坛、我）
 */
public class MainActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Null until initData runs; page and webIndex check for that and then return null and -1.
     */
    private MainPagerAdapter mainPagerAdapter;
    private DrawerLayout drawerLayout;
    private ListView menuList;
    // 商城页最近打开的地址
    private String url;

    /**
     * 消息服务的事件（ServiceRemoteCallBack、ServiceClient 发来）
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1086: // 新消息
                    newMsg((NewMsg) msg.getData().getSerializable("message_newmsg_bean"));
                    break;
                case 1091: // 连接状态：0 未连接，1 已连接，2 被强制下线
                    // msg.obj must be a String holding an integer, or parseInt throws.
                    showConnectStatus(Integer.parseInt((String) msg.obj));
                    break;
                case 1093: // 联系人有变化
                    AddressBookFragment addressBook = page(AddressBookFragment.class);
                    if (addressBook != null) {
                        addressBook.fresh();
                    }
                    break;
                case 1094: // 会话列表有变化
                    MessageFragment messages = page(MessageFragment.class);
                    if (messages != null) {
                        messages.refrsh();
                    }
                    break;
                case 1095: // 检测连接的结果：连接正常时结束消息页的下拉刷新，否则由它超时提示
                    // TRUE maps to 1 and anything else, null included, maps to 0, which shows the
                    // offline title.
                    showConnectStatus(Boolean.TRUE.equals(msg.obj) ? 1 : 0);
                    MessageFragment checked = page(MessageFragment.class);
                    if (checked != null && Boolean.TRUE.equals(msg.obj)) {
                        checked.stopRefresh();
                    }
                    break;
                case 1096: // 服务已绑定，正在连接
                    // Skipped when SysConfig.netonlineState is 1, so that state's title is not
                    // overwritten with the connecting text.
                    if (SysConfig.netonlineState != 1) {
                        tv_title.setText(getString(R.string.app_name) + getString(R.string.im_connecting));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 对方的聊天界面开着时把聊天记录转给它（1088），否则放进会话列表
     */
    private void newMsg(NewMsg newMsg) {
        ChatRecord record = newMsg.getChatRecord();
        BaseActivity cur = XtApplication.curActivity;
        // clientId is looked up only for a non-null chat record; without one the message always
        // goes to addNewMsg.
        String clientId = record == null ? null : MessageManager.getClientId(record);
        // Forwarded only when a screen other than this one is in front and its id matches the
        // record's client id, ignoring case.
        if (clientId != null && cur != null && cur != this && clientId.equalsIgnoreCase(cur.getId())) {
            Message message = Message.obtain();
            message.what = 1088;
            Bundle data = new Bundle();
            data.putSerializable("message_recive_bean", record);
            message.setData(data);
            XtApplication.sendCurActivityMessage(message);
        } else if (MessageManager.addNewMsg(newMsg) != null) {
            MessageFragment messages = page(MessageFragment.class);
            if (messages != null) {
                messages.newMSG();
            }
        }
    }

    /**
     * 主页面中 cls 类的那一页，没有时为 null
     */
    private <T extends Fragment> T page(Class<T> cls) {
        // Returns the first entry that is an instance of cls; because setFragment swaps in newly
        // created pages, this is the currently registered instance.
        for (int i = 0; mainPagerAdapter != null && i < mainPagerAdapter.getCount(); i++) {
            if (cls.isInstance(mainPagerAdapter.getItem(i))) {
                return cls.cast(mainPagerAdapter.getItem(i));
            }
        }
        return null;
    }

    /**
     * 通讯录中开关店铺管理后，"我"的菜单随之刷新
     */
    public void shopSwitch() {
        MeFragment me = page(MeFragment.class);
        if (me != null) {
            me.shopManagerRefresh();
        }
    }

    private void showConnectStatus(int status) {
        // 1 restores the plain title; every other value adds the offline suffix, and 2 also shows
        // the forced-exit toast.
        if (status == 1) {
            tv_title.setText(R.string.app_name);
            return;
        }
        tv_title.setText(getString(R.string.app_name) + getString(R.string.im_offline));
        if (status == 2) {
            showToast(getString(R.string.im_force_exit));
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        // Cleared in onDestroy only while it still points at this instance.
        XtApplication.mainActivity = this;
        viewPager = findViewById(R.id.main_pager);
        tabLayout = findViewById(R.id.main_tabs);
        drawerLayout = findViewById(R.id.main_drawer);
        menuList = findViewById(R.id.main_menu);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.app_name);
        iv_back.setVisibility(View.GONE);
        ContactManager.loadContact();
        MessageManager.loadClientList();
        ServiceClient.init();
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();
        fragments.add(new MessageFragment());
        titles.add(getString(R.string.tab_message));
        AddressBookFragment addressBook = new AddressBookFragment();
        addressBook.setArguments(new Bundle());
        fragments.add(addressBook);
        titles.add(getString(R.string.tab_contacts));
        fragments.add(new ForumMainFragment());
        titles.add(getString(R.string.forum));
        fragments.add(new MeFragment());
        titles.add(getString(R.string.me));
        // The adapter keeps these same lists, so showShop's later inserts change both the pager
        // and the drawer menu built from titles.
        mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(mainPagerAdapter);
        // A limit of 4 retains pages up to four positions from the current one, so with four or
        // five pages every page stays created.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        // The drawer shares the titles list, so a menu position equals a pager position, which the
        // drawer's click handler relies on.
        menuList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        // 保存套餐的商城开通状态；开通了商城才显示商城页
        OpenShopManager.updatePayInfo(this);
        OpenShopManager.configShopPage(new OpenShopManager.ConfigCallBack() {
            @Override
            public void enableShop(final boolean enable, String address) {
                // The page change is posted to the UI thread, since showShop edits the adapters.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (enable) {
                            showShop();
                        }
                    }
                });
            }
        });
        loadCommunity();
    }

    /**
     * 有社区的用户：从主服务器取得社区，论坛页随之加上社区的一页
     */
    private void loadCommunity() {
        // Users with no community id, or with no logged-in agent, skip the request.
        if (TextUtils.isEmpty(SysConfig.communityId) || SysConfig.curAgent == null) {
            return;
        }
        JavaRemoteUtils.getMainServer().callRemoteMethod("communityManager", "getCommunityInfoByUserName", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object obj) {
                Map<String, Object> map = (Map<String, Object>) obj;
                Community community = (Community) map.get("community");
                AppSite appSite = (AppSite) map.get("appSite");
                // The reply must be a map holding both "community" and "appSite"; if either is
                // missing nothing changes.
                if (community == null || appSite == null) {
                    return;
                }
                SysConfig.communityAppSite = appSite.createMAppSite();
                SysConfig.community = community;
                ForumMainFragment forum = page(ForumMainFragment.class);
                // The forum page is refreshed only once its view exists.
                if (forum != null && forum.getView() != null) {
                    forum.freshView();
                }
            }

            @Override
            public void onStatus(Object obj) {
            }
        }, new Object[]{SysConfig.curAgent.getUserName()});
    }

    /**
     * 套餐开通了商城：在通讯录之后加上商城页
     */
    private void showShop() {
        // Guards against adding a second shop page and against changing a destroyed activity.
        if (webIndex() >= 0 || isDestroyed()) {
            return;
        }
        // Index 2 puts the shop after contacts: message 0, contacts 1, forum 2, me 3 becomes
        // message 0, contacts 1, shop 2, forum 3, me 4.
        mainPagerAdapter.fragments.add(2, new WebFragment());
        mainPagerAdapter.titles.add(2, getString(R.string.tab_web));
        mainPagerAdapter.notifyDataSetChanged();
        ((ArrayAdapter<?>) menuList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * 回到前台时检查登录令牌，已失效则回到登录界面
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        OpenShopManager.tokenEnable(new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                // Only an explicit FALSE logs the user out; null, other values and status
                // callbacks leave the screen as it is.
                if (Boolean.FALSE.equals(result) && !isFinishing()) {
                    ServiceClient.serviceClient.stopService();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("showMsg", true));
                    finish();
                }
            }

            @Override
            public void onStatus(Object status) {
            }
        });
    }

    @Override
    public void initListener() {
        // 扫一扫：识别二维码后按内容打开
        tv_right.setText("扫一扫");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity(QrCodeActivity.class);
            }
        });
        // 再点一次商城页的标签：重新加载
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the shop tab reloads it; reselecting any other tab does nothing.
                if (tab.getPosition() == webIndex()) {
                    webFragment().reload();
                }
            }
        });
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewPager.setCurrentItem(position);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * 商城页在标签中的位置，没有时为 -1
     */
    private int webIndex() {
        // A linear scan by type, because the shop page's position depends on whether and when it
        // was inserted.
        for (int i = 0; mainPagerAdapter != null && i < mainPagerAdapter.getCount(); i++) {
            if (mainPagerAdapter.getItem(i) instanceof WebFragment) {
                return i;
            }
        }
        return -1;
    }

    private WebFragment webFragment() {
        int i = webIndex();
        return i < 0 ? null : (WebFragment) mainPagerAdapter.getItem(i);
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    /**
     * 没有网络时商城页不去取授权信息，直接显示重试
     */
    public boolean loadError() {
        // True when there is no network connection.
        return !Util.isConnectivity(this);
    }

    /**
     * 商城页加载中时它的标签显示"加载中"
     */
    public void refreshPage(boolean refreshing) {
        // With no shop page there is no tab to relabel.
        TabLayout.Tab tab = webIndex() < 0 ? null : tabLayout.getTabAt(webIndex());
        if (tab != null) {
            tab.setText(refreshing ? R.string.web_loading : R.string.tab_web);
        }
    }

    public void hideBottom(boolean hide) {
        tabLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * 打开左侧的页面菜单
     */
    public void openSlideMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * 商城页显示时，返回键交给网页处理
     */
    @Override
    public void onBackPressed() {
        // The page gets the key only while it is the current item and disPatchKey returns true;
        // since the current item is never -1, webFragment is not called when there is no shop
        // page.
        if (viewPager.getCurrentItem() == webIndex() && webFragment().disPatchKey()) {
            return;
        }
        super.onBackPressed();
    }

    public MainPagerAdapter getMainPagerAdapter() {
        return mainPagerAdapter;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 关于（注销）和修改密码结束时带回 exitflag 9001：回到登录界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 商城页从本界面打开的选图片（12）和扫描（14）的结果交给商城页
        if ((requestCode == 12 || requestCode == 14) && webFragment() != null) {
            webFragment().onActivityResult(requestCode, resultCode, data);
        }
        // Returning to login needs request 9000, RESULT_OK, data, and exitflag 9001 all together.
        if (requestCode == 9000 && resultCode == RESULT_OK && data != null && data.getIntExtra("exitflag", 0) == 9001) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("showMsg", true));
            finish();
        }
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
     * 以便主界面调用到当前显示的页面。商城页后加入，各页以类区分，位置随之变化。
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> titles;

        MainPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            // Only the visible page is moved to resumed; the others stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * Replaces every entry of the same class; a fragment whose class is not listed is ignored.
         */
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
        public long getItemId(int position) {
            // Ids come from the class name, so after the shop page is inserted an existing page
            // keeps its fragment even though its position changed.
            return fragments.get(position).getClass().getName().hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting the current index by class lets notifyDataSetChanged move existing pages;
            // a class no longer in the list gets POSITION_NONE and is removed.
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getClass() == object.getClass()) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
