/*
 * Robolectric tests of the Me tab inside MainActivity, after zhangsan signs in against a
 * StubServer. setUp finds the MeFragment among the main pager adapter's pages and waits for its
 * view. The tests then click its header and list entries and check the screens started through the
 * shadow of the main activity. tearDown ends the session with Session.end.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.fragment.MeFragment;
import com.garrotix.pro.xuntong.model.Item;
import com.garrotix.pro.xuntong.utils.ItemUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StubServer;

/** The Me tab's header and menu, and the way back to sign-in from About and password change. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MeFragment me;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The pager adapter's items are scanned, and the last MeFragment found is kept.
        for (int i = 0; i < main.getMainPagerAdapter().getCount(); i++) {
            Fragment page = main.getMainPagerAdapter().getItem(i);
            if (page instanceof MeFragment) {
                me = (MeFragment) page;
            }
        }
        // The fragment's view exists only after it is attached, so the tests below can read it
        // once this passes.
        waitFor(() -> me.getView() != null);
    }

    @After
    public void tearDown() {
        Session.end(server, controller);
    }

    @Test
    public void headerShowsTheUserAndOpensPersonalInfo() {
        assertEquals("张三", ((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("帐号:zhangsan", ((TextView) me.getView().findViewById(R.id.tv_username)).getText().toString());

        ((android.view.View) me.getView().findViewById(R.id.tv_name).getParent().getParent()).performClick();
        PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class, Session.started(main, PersonalInfo.class)).setup().get();
        // PersonalInfo shows the signed-in user's mobile.
        assertEquals("手机：13800000001", ((TextView) info.findViewById(R.id.tv_mobile)).getText().toString());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        ListView list = me.getView().findViewById(R.id.lv_me);
        List<Item> items = ItemUtil.getMeItems(main);
        for (int i = 0; i < items.size(); i++) {
            // List position i + 2 holds menu item i, so the first two positions are not menu
            // entries.
            list.performItemClick(null, i + 2, i + 2);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(items.get(i).getActivityName(), next.getComponent().getClassName());
            // Each started activity must also resolve, so every menu entry needs a matching
            // registered activity.
            assertTrue(next.getComponent().getClassName(), main.getPackageManager().resolveActivity(next, 0) != null);
        }
    }

    @Test
    public void aboutAndPasswordResultsGoBackToSignIn() {
        ListView list = me.getView().findViewById(R.id.lv_me);
        // The position two before the end opens AboutAppActivity for a result.
        list.performItemClick(null, list.getAdapter().getCount() - 2, 0);
        Intent about = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AboutAppActivity.class.getName(), about.getComponent().getClassName());
        // A result carrying this exitflag makes MainActivity open sign-in with showMsg set and
        // finish itself.
        shadowOf(main).receiveResult(about, Activity.RESULT_OK, new Intent().putExtra("exitflag", 9001));
        Intent login = Session.started(main, LoginActivity.class);
        assertTrue(login.getBooleanExtra("showMsg", false));
        assertTrue(main.isFinishing());
    }
}
