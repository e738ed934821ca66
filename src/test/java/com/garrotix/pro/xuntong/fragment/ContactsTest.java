/*
 * Drives the contacts tab (pager item 1) of a MainActivity built after signIn and storeContacts,
 * checking its grouped list, its shortcut buttons, the neighbour grid and the store-management
 * switch. setUp and tearDown bracket every test, so each test gets a fresh StubServer and activity
 * controller and hands both to Session.end. Most checks read the intent a click starts through
 * started(), which is given the activity class to expect. The work-sheet test goes further and
 * fetches pages over HTTP from the URL the app put in its intent, so it checks what the server
 * serves for that token and not only the intent.
 */
package com.garrotix.pro.xuntong.fragment;

import static com.garrotix.pro.xuntong.Session.allText;
import static com.garrotix.pro.xuntong.Session.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.ChatRobootActivity;
import com.garrotix.pro.xuntong.activity.CustomerServiceActivity;
import com.garrotix.pro.xuntong.activity.GroupActivity;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.activity.MobileContanctsActivity;
import com.garrotix.pro.xuntong.activity.NeighborActivity;
import com.garrotix.pro.xuntong.activity.NewFriendsActivity;
import com.garrotix.pro.xuntong.activity.RepairActivity;
import com.garrotix.pro.xuntong.activity.UserInfoActivity;
import com.garrotix.pro.xuntong.activity.WorkSheetServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The contacts tab of the main screen; the work-sheet pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Root view of the contacts fragment; it exists only after setup() has taken the activity
     * through its lifecycle, which is why setUp reads it last.
     */
    private View page;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
        // Stored before the activity is built, so the page's first list already holds these
        // contacts.
        Session.storeContacts(server);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        page = main.getMainPagerAdapter().getItem(1).getView();
    }

    @After
    public void tearDown() {
        Session.end(server, controller);
    }

    @Test
    public void colleaguesAndFriendsAreListedWithCountsAndOpenTheirProfile() {
        ExpandableListView list = page.findViewById(R.id.expandablelist);
        // Adapter positions count header views, so group rows start after getHeaderViewsCount();
        // with one header, for example, the first group is at position 1 and the second at 2.
        int first = list.getHeaderViewsCount();
        // The expected strings join each row's texts with a trailing '|', so a group row reads
        // name|count|.
        assertEquals("同事|3|", allText(list.getAdapter().getView(first, null, list)));
        assertEquals("好友|1|", allText(list.getAdapter().getView(first + 1, null, list)));

        // Expanding group index 1 puts its single child right after the two group rows, hence
        // first + 2; the first group stays collapsed and adds no rows.
        list.expandGroup(1);
        View friend = list.getAdapter().getView(first + 2, null, list);
        assertEquals("二店李四|[离线] |", allText(friend));
        friend.performClick();
        // The profile intent carries the clicked friend's agent number.
        assertEquals("a3", started(main, UserInfoActivity.class).getStringExtra("agentNo"));
    }

    @Test
    public void aRecreatedContactsPageStillHasTwoGroups() {
        androidx.fragment.app.Fragment contacts = main.getMainPagerAdapter().getItem(1);
        // Detach then attach with commitNow tears down and rebuilds the fragment's view
        // synchronously, so the count below is read from the rebuilt list and must still be 2.
        main.getSupportFragmentManager().beginTransaction().detach(contacts).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(contacts).commitNow();
        ExpandableListView list = contacts.getView().findViewById(R.id.expandablelist);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void theShortcutsOpenTheirScreens() {
        // Each row pairs a shortcut view id with the activity class its click must start.
        Object[][] rows = {{R.id.ll_new_friend, NewFriendsActivity.class}, {R.id.ll_group_chart, GroupActivity.class},
                {R.id.ll_address_book, MobileContanctsActivity.class}, {R.id.ll_chatroboot, ChatRobootActivity.class},
                {R.id.webchat, CustomerServiceActivity.class}, {R.id.workSheet, WorkSheetServiceActivity.class}};
        for (Object[] row : rows) {
            page.findViewById((Integer) row[0]).performClick();
            Intent next = started(main, (Class<?>) row[1]);
            // Only the work-sheet shortcut is also checked for its URL, built from the workflow
            // address and the current session token.
            if (row[1] == WorkSheetServiceActivity.class) {
                assertEquals(SysConfig.workflowaddress + "/myProcess.jsp?token=" + SysConfig.sysToken, next.getStringExtra("url"));
            }
        }
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream even when
     * reading fails, and any IO error fails the calling test.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void myWorkSheetsListTheUsersSheetsAndEachOpens() throws Exception {
        page.findViewById(R.id.workSheet).performClick();
        // Fetches the page at the URL the shortcut put in the intent, so the token in it must be
        // one the server accepts.
        String list = fetch(started(main, WorkSheetServiceActivity.class).getStringExtra("url"));
        assertTrue(list.contains("新的报修单") && list.contains("门禁卡补办"));
        // The list is filtered for this user: this title must be missing.
        assertFalse(list.contains("水管漏水"));
        // Captures the href whose value ends in formId=f3; the character class stops the match at
        // the closing quote.
        Matcher link = Pattern.compile("href=\"([^\"]*formId=f3)\"").matcher(list);
        assertTrue(link.find());
        // The HTML writes '&' as '&amp;' inside the attribute, so it is unescaped before the
        // relative link is joined to the workflow address.
        String sheet = fetch(SysConfig.workflowaddress + "/" + link.group(1).replace("&amp;", "&"));
        assertTrue(sheet.contains("二号楼三单元五楼的楼道灯不亮。"));
    }

    @Test
    public void neighboursNeedACommunity() {
        page.findViewById(R.id.linju).performClick();
        Intent neighbours = started(main, NeighborActivity.class);
        // The neighbour screen receives the community id held in the session.
        assertEquals("c1", neighbours.getStringExtra("communityId"));
        NeighborActivity grid = Robolectric.buildActivity(NeighborActivity.class, neighbours).setup().get();
        ListView list = grid.findViewById(R.id.list_view);
        // Eight rows in fixed order; the row at index 3 is the one clicked next to reach the
        // repair screen.
        assertEquals("物业商城|\n物管|\n通知|\n报修|\n志愿者|\n捐赠|\n爆料|\n我的家|\n", Session.rowTexts(list));
        Session.clickRow(list, 3);
        started(grid, RepairActivity.class);

        // With no community set, the same click shows a toast instead of opening the screen.
        SysConfig.communityId = null;
        page.findViewById(R.id.linju).performClick();
        assertEquals("请先加入社区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeManagementIsSwitchedOnlyAfterTheConfirm() {
        CheckBox box = page.findViewById(R.id.switchBtn);
        // Tapping the frame, not the checkbox itself, opens the confirm dialog.
        page.findViewById(R.id.flSwitch).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling leaves the box unchecked.
        assertFalse(box.isChecked());

        page.findViewById(R.id.flSwitch).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Anything the confirm posted to the main looper runs before the box and the stored flag
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isChecked());
        assertEquals("1", SysConfig.shopSelf);
    }
}
