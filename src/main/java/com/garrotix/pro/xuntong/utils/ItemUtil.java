/*
 * Builds lists of Item entries, each pairing a drawable id, a label and the fully qualified class
 * name of an activity to open. It also generates sample InfoItem and ChatRecord data. Labels come
 * from the Context's string resources, so the Context is used only for getResources(). Every
 * method builds a new ArrayList on each call and shares no state, so callers may reorder or change
 * what they get back.
 */
package com.garrotix.pro.xuntong.utils;

import android.content.Context;
import android.content.res.Resources;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.model.InfoItem;
import com.garrotix.pro.xuntong.model.Item;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemUtil {

    /**
     * Seven entries, returned in the order of the add calls at the end: chatCode, welcomPanel,
     * access, customManager, pay, servicePlan, onlineTime.
     */
    public static List<Item> getCustomServerItems(Context context) {
        List<Item> items = new ArrayList<>();
        Resources resources = context.getResources();

        Item chatCode = new Item();
        chatCode.setSourceid(R.drawable.lvc);
        chatCode.setText(resources.getString(R.string.custom_webchatCode));
        // Activity names are plain strings, so a renamed or moved activity class is not caught at
        // compile time.
        chatCode.setActivityName("com.garrotix.pro.xuntong.activity.ChatCodeActivity");

        Item welcomPanel = new Item();
        welcomPanel.setSourceid(R.drawable.lve);
        welcomPanel.setText(resources.getString(R.string.custom_service1));
        welcomPanel.setActivityName("com.garrotix.pro.xuntong.activity.WelcomeWordActivity");

        Item access = new Item();
        access.setSourceid(R.drawable.texticon);
        access.setText(resources.getString(R.string.custom_service3));
        access.setActivityName("com.garrotix.pro.xuntong.activity.SiteVisitActivity");

        Item customManager = new Item();
        customManager.setSourceid(R.drawable.kxl);
        customManager.setText(resources.getString(R.string.custom_service4));
        customManager.setActivityName("com.garrotix.pro.xuntong.activity.CustomerManagerActivity");

        Item pay = new Item();
        pay.setSourceid(R.drawable.money);
        // Unlike its siblings this label is a literal, not a string resource, so it does not
        // change with the resource locale.
        pay.setText("充值");
        pay.setActivityName("com.garrotix.pro.xuntong.activity.PaySelectActivity");

        Item servicePlan = new Item();
        servicePlan.setSourceid(R.drawable.kxg);
        servicePlan.setText(resources.getString(R.string.custom_service7));
        servicePlan.setActivityName("com.garrotix.pro.xuntong.activity.ServicePlanManagerActivity");

        Item onlineTime = new Item();
        onlineTime.setSourceid(R.drawable.clock);
        onlineTime.setText(resources.getString(R.string.custom_service8));
        onlineTime.setActivityName("com.garrotix.pro.xuntong.activity.SelectAgentActivity");

        // The only entry in this method that carries parameters: one pair, module to onlinetime,
        // stored on the Item for whatever launches it.
        Map<String, String> params = new HashMap<>();
        params.put("module", "onlinetime");
        onlineTime.setParamters(params);

        items.add(chatCode);
        items.add(welcomPanel);
        items.add(access);
        items.add(customManager);
        items.add(pay);
        items.add(servicePlan);
        items.add(onlineTime);

        return items;
    }

    /**
     * Ten entries, each added right after it is built, so list order is declaration order. The
     * resource numbers do not follow that order: me10 comes fifth, me9 seventh and me5 eighth.
     */
    public static List<Item> getMeItems(Context context) {
        List<Item> items = new ArrayList<>();
        Resources resources = context.getResources();

        Item onlineSetting = new Item();
        onlineSetting.setSourceid(R.drawable.lvc);
        onlineSetting.setText(resources.getString(R.string.me1));
        onlineSetting.setActivityName("com.garrotix.pro.xuntong.activity.OnlineStateSettingActivity");
        items.add(onlineSetting);

        Item msgAlertSetting = new Item();
        msgAlertSetting.setSourceid(R.drawable.lvf);
        msgAlertSetting.setText(resources.getString(R.string.me2));
        msgAlertSetting.setActivityName("com.garrotix.pro.xuntong.activity.MsgAlertSettingActivity");
        items.add(msgAlertSetting);

        Item favorite = new Item();
        favorite.setSourceid(R.drawable.lvd);
        favorite.setText(resources.getString(R.string.me3));
        favorite.setActivityName("com.garrotix.pro.xuntong.activity.FavoriteActivity");
        items.add(favorite);

        Item wordsLabelSetting = new Item();
        wordsLabelSetting.setSourceid(R.drawable.lve);
        wordsLabelSetting.setText(resources.getString(R.string.me4));
        wordsLabelSetting.setActivityName("com.garrotix.pro.xuntong.activity.CommWordsTypeSettingActivity");
        items.add(wordsLabelSetting);

        // 屏蔽消息
        Item screenmsg = new Item();
        screenmsg.setSourceid(R.drawable.screenmsg);
        screenmsg.setText(resources.getString(R.string.me10));
        screenmsg.setActivityName("com.garrotix.pro.xuntong.activity.ScreenMsgActivity");
        items.add(screenmsg);

        Item score = new Item();
        score.setSourceid(R.drawable.lvl);
        score.setText(resources.getString(R.string.me6));
        score.setActivityName("com.garrotix.pro.xuntong.activity.MyUserScoreActivity");
        items.add(score);

        Item money = new Item();
        money.setSourceid(R.drawable.money);
        money.setText(resources.getString(R.string.me9));
        money.setActivityName("com.garrotix.pro.xuntong.activity.MyMoneyActivity");
        items.add(money);

        Item pwdEdit = new Item();
        pwdEdit.setSourceid(R.drawable.lvg);
        pwdEdit.setText(resources.getString(R.string.me5));
        pwdEdit.setActivityName("com.garrotix.pro.xuntong.activity.PwdEditActivity");
        items.add(pwdEdit);

        Item server = new Item();
        server.setSourceid(R.drawable.server_icon);
        server.setText(resources.getString(R.string.me_server));
        server.setActivityName("com.garrotix.pro.xuntong.activity.NoTitleWebActivity");
        items.add(server);

        Item about = new Item();
        about.setSourceid(R.drawable.lvo);
        about.setText(resources.getString(R.string.me7));
        about.setActivityName("com.garrotix.pro.xuntong.activity.AboutAppActivity");
        items.add(about);

        return items;
    }

    /**
     * Five sample InfoItems that need no Context: titles 标题0 to 标题4 and texts 内容0 to 内容4, each
     * stamped with the time it was built.
     */
    public static List<InfoItem> getHostInfoItems() {
        List<InfoItem> items = new ArrayList<InfoItem>();
        List<String> urls = new ArrayList<String>();
        urls.add("http://www.demo-host.example/images/smschat.png");
        urls.add("http://www.demo-host.example/images/free.jpg");
        urls.add("http://www.demo-host.example/images/camera.jpg");

        for (int i = 0; i < 5; i++) {
            InfoItem item = new InfoItem();
            item.setText("内容" + i);
            item.setTitle("标题" + i);
            item.setPublishTime(new Date());
            if (i != 3) {
                // The same urls list object is handed to every item that gets images. Indices 0,
                // 1, 2 and 4 get it, while index 3 never has setImgUrl called.
                item.setImgUrl(urls);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Entries for the main grid. The returned order is set by the add calls at the end, not by the
     * declaration order.
     */
    public static List<Item> getGridItems(Context context) {
        // Eight Items are added below, in this order: propertyMall, propertyUser, notice, repair,
        // volunteer, donate, rebellion, homeAlbum.
        Resources resources = context.getResources();

        List<Item> dataSource = new ArrayList<>();
        Item repair = new Item();
        repair.setActivityName("com.garrotix.pro.xuntong.activity.RepairActivity");
        repair.setText(resources.getString(R.string.main_grid_baoxiou));
        repair.setSourceid(R.drawable.work_item_5);

        Item propertyMall = new Item();
        propertyMall.setActivityName("com.garrotix.pro.xuntong.activity.PropertyMallProductActivity");
        propertyMall.setText(resources.getString(R.string.main_propertymall));
        propertyMall.setSourceid(R.drawable.work_item_2);

        Item rebellion = new Item();
        rebellion.setActivityName("com.garrotix.pro.xuntong.activity.RebellionActivity");
        rebellion.setText(resources.getString(R.string.main_grid_baoliao));
        rebellion.setSourceid(R.drawable.work_item_3);

        Item propertyUser = new Item();
        propertyUser.setActivityName("com.garrotix.pro.xuntong.activity.PropertyUserActivity");
        propertyUser.setText(resources.getString(R.string.main_grid_wuguao));
        propertyUser.setSourceid(R.drawable.work_item_4);

        Item notice = new Item();
        notice.setActivityName("com.garrotix.pro.xuntong.activity.NoticeActivity");
        notice.setText(resources.getString(R.string.main_grid_tongzhi));
        notice.setSourceid(R.drawable.consultation);

        Item donate = new Item();
        donate.setActivityName("com.garrotix.pro.xuntong.activity.DonateActivity");
        donate.setText(resources.getString(R.string.main_grid_juanzeng));
        donate.setSourceid(R.drawable.work_item_7);

        Item homeAlbum = new Item();
        homeAlbum.setActivityName("com.garrotix.pro.xuntong.activity.HomeAlbumActivity");
        homeAlbum.setText(resources.getString(R.string.main_grid_myhome));
        homeAlbum.setSourceid(R.drawable.work_item_6);

        Item volunteer = new Item();
        volunteer.setActivityName("com.garrotix.pro.xuntong.activity.Volunteerctivity");
        volunteer.setText(resources.getString(R.string.main_grid_volunteer));
        volunteer.setSourceid(R.drawable.work_item_8);

        Item lifePay = new Item();
        lifePay.setActivityName("com.alipay.mobile.nebulacore.ui.H5Activity");
        lifePay.setText("生活缴费");
        lifePay.setSourceid(R.drawable.work_item_8);

        dataSource.add(propertyMall);
        dataSource.add(propertyUser);
        dataSource.add(notice);
        dataSource.add(repair);
        dataSource.add(volunteer);
        dataSource.add(donate);
        dataSource.add(rebellion);
        dataSource.add(homeAlbum);

        return dataSource;
    }

    /**
     * Eighteen sample ChatRecords between ids "1" and "2", with the direction alternating. Even i
     * has creator "2" sending to "1", and odd i the reverse. Every record gets media type 4.
     */
    public static List<ChatRecord> TestBean() {
        List<ChatRecord> records = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            ChatRecord record = new ChatRecord();
            if (i % 2 == 0) {
                record.setAcceptId("1");
                record.setCreatorId("2");
            } else {
                record.setAcceptId("2");
                record.setCreatorId("1");
            }
            // The offset from the start time given by DateUtil.getYesterdayStartAndEndTime() is (i
            // + 60) * i seconds, expressed in milliseconds. So i = 0 gives +0, i = 1 gives +61 s,
            // i = 2 gives +124 s and i = 17 gives +1309 s (21 min 49 s). The gap between
            // neighbours is (2i + 61) s, and the largest product, 1,309,000, stays well within int
            // range before it is added.
            Date date = new Date(DateUtil.getYesterdayStartAndEndTime().getStartTime() + (i + 60) * i * 1000);
            record.setCreateTime(date);
            record.setMediaType(4);
            records.add(record);
        }
        return records;
    }
}
