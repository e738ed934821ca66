package com.garrotix.pro.xuntong.fragment;

import static com.garrotix.pro.xuntong.Session.allText;
import static com.garrotix.pro.xuntong.Session.started;
import static com.garrotix.pro.xuntong.Session.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.activity.NeighborActivity;
import com.garrotix.pro.xuntong.activity.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * K1-K4: the contacts tab of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private StubServer server;
    private MainActivity main;
    private View page;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
        Session.storeContacts(server);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = main.getMainPagerAdapter().getItem(1).getView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void colleaguesAndFriendsAreListedWithCountsAndOpenTheirProfile() {
        ExpandableListView list = page.findViewById(R.id.expandablelist);
        int first = list.getHeaderViewsCount();
        assertEquals("同事|3|", allText(list.getAdapter().getView(first, null, list)));
        assertEquals("好友|1|", allText(list.getAdapter().getView(first + 1, null, list)));

        list.expandGroup(1);
        View friend = list.getAdapter().getView(first + 2, null, list);
        assertEquals("二店李四|[离线] |", allText(friend));
        friend.performClick();
        assertEquals("a3", started(main, UserInfoActivity.class).getStringExtra("agentNo"));
    }

    @Test
    public void neighboursNeedACommunity() {
        page.findViewById(R.id.linju).performClick();
        assertEquals("c1", started(main, NeighborActivity.class).getStringExtra("communityId"));

        SysConfig.communityId = null;
        page.findViewById(R.id.linju).performClick();
        assertEquals("请先加入社区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeManagementIsSwitchedOnlyAfterTheConfirm() {
        CheckBox box = page.findViewById(R.id.switchBtn);
        page.findViewById(R.id.flSwitch).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!box.isChecked());

        page.findViewById(R.id.flSwitch).performClick();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isChecked());
        assertEquals("1", SysConfig.shopSelf);
    }
}
