/*
 * Exercises the news search screen, whose list lives in the fragment placed in fragmentContainer,
 * against the server Session.signIn starts and tearDown stops. open builds the screen with the
 * news server address, catalog news and a community id in its intent. search types a keyword,
 * clicks search and polls until the list holds the expected number of data rows. The tests cover
 * four things: matches mixed with the community's ad item and the screens each one opens, paging
 * through a load-more footer, a pull-down refresh that puts newer items on top, and a refresh that
 * fails after its fragment was removed.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.clickRow;
import static com.garrotix.pro.xuntong.Session.dataRows;
import static com.garrotix.pro.xuntong.Session.rowTexts;
import static com.garrotix.pro.xuntong.Session.started;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import stubserver.StubServer;

/**
 * The paged news list (NewsFragment) as the search screen hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsSearchActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CmsSearchActivity open(String communityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmsSearchActivity.class)
                .putExtra("serverAddress", SysConfig.newsWebAddress)
                .putExtra("catalogName", "news")
                .putExtra("communityId", communityId);
        return Robolectric.buildActivity(CmsSearchActivity.class, intent).setup().get();
    }

    private void search(CmsSearchActivity activity, String keyword, int rows) {
        ((EditText) activity.findViewById(R.id.searchInput)).setText(keyword);
        activity.findViewById(R.id.search_button).performClick();
        ListView list = activity.findViewById(R.id.foodList);
        // Results arrive after the click, so the row count is polled rather than checked once.
        waitFor(() -> dataRows(list) == rows);
    }

    @Test
    public void searchShowsMatchesWithTheCommunityAdAndOpensThem() {
        CmsSearchActivity activity = open("c1");
        // the community ad arrives before the first page, as when the user types first
        Object news = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Reads the fragment's private adCmsItem through Session.field and waits until the
        // community ad has loaded, so that the search results come after it.
        waitFor(() -> Session.field(news, "adCmsItem") != null);
        search(activity, "通知", 3);
        ListView list = activity.findViewById(R.id.foodList);
        String rows = rowTexts(list);
        // Three rows are the two news items that contain the keyword plus the community ad item,
        // which does not contain it.
        assertTrue(rows, rows.contains("物业费缴纳通知") && rows.contains("停水检修通知") && rows.contains("社区便民超市开业"));
        assertEquals(View.GONE, activity.findViewById(R.id.nodatatip).getVisibility());

        // Rows 1 to 3 are the data rows after the header. The ad opens ShowCmsItemActivity with
        // the app site's address, and news opens ShowNewsActivity with the news address; both
        // carry the item's id.
        for (int i = 1; i <= 3; i++) {
            clickRow(list, i);
            CmsItem item = (CmsItem) list.getAdapter().getItem(i);
            boolean ad = item.getCatalogName().equals("communityAd");
            Intent show = started(activity, ad ? ShowCmsItemActivity.class : ShowNewsActivity.class);
            assertEquals(item.getId(), show.getStringExtra("cmsItemId"));
            assertEquals(ad ? SysConfig.curAppSite.getDomainAddress() : SysConfig.newsWebAddress, show.getStringExtra("serverAddress"));
        }

        // a second search starts again from the first record
        search(activity, "停水", 1);
        assertTrue(rowTexts(list).contains("停水检修通知"));
        // A keyword with no match leaves zero rows, and the empty tip then shows the
        // no-search-data text.
        search(activity, "没有这条", 0);
        TextView tip = activity.findViewById(R.id.nodatatip);
        waitFor(() -> tip.getText().toString().equals("无搜索数据"));
    }

    @Test
    public void pagesFollowOnWithoutRepeatsAndPullingDownAddsNewerItems() {
        SysConfig.communityId = "c2"; // a community without an ad
        CmsSearchActivity activity = open("c2");
        // An empty keyword matches every item of community c2; the first page holds ten rows.
        search(activity, "", 10);
        ListView list = activity.findViewById(R.id.foodList);
        // The last adapter position is the load-more footer; the same view object is checked again
        // after the last page has loaded.
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Twelve rows means the second page added two.
        waitFor(() -> dataRows(list) == 12);
        String rows = rowTexts(list);
        // Each title occurs only once in the rows text, so the second page repeated nothing from
        // the first.
        for (int i = 1; i <= 12; i++) {
            CmsItem item = (CmsItem) list.getAdapter().getItem(i);
            assertEquals(rows, rows.indexOf(item.getTitle()), rows.lastIndexOf(item.getTitle()));
        }
        assertEquals(View.GONE, more.getVisibility()); // the last page is short

        // Truncated to whole seconds, so 1700000123456 becomes 1700000123000.
        long now = System.currentTimeMillis() / 1000 * 1000;
        // Two new items, n13 and n14, are put straight into the server's CMS store, the first
        // stamped now and the second a minute earlier.
        for (int i = 0; i < 2; i++) {
            CmsItem fresh = new CmsItem();
            fresh.setId("n1" + (3 + i));
            fresh.setTitle(i == 0 ? "新到的通知" : "早些的通知");
            fresh.setCatalogName("news");
            fresh.setIsPublish("1");
            fresh.setCreateTime(new Date(now - i * 60000));
            server.cms().putItem(fresh);
        }
        // The pull adds both items above the older rows, newest first, giving 14 rows.
        pull(list);
        waitFor(() -> dataRows(list) == 14);
        assertEquals("新到的通知", ((CmsItem) list.getAdapter().getItem(1)).getTitle());
        assertEquals("早些的通知", ((CmsItem) list.getAdapter().getItem(2)).getTitle());
    }

    /**
     * A drag from y=10 to y=400 over 150 ms (down, two moves, up), with every event sharing the
     * same down time, which the list takes as a pull-down refresh.
     */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void aRefreshThatFailsAfterTheListIsGoneEndsQuietly() {
        CmsSearchActivity activity = open("c2");
        ListView list = activity.findViewById(R.id.foodList);
        // Stopping the server makes the refresh request fail, and the fragment is removed before
        // that failure comes back.
        server.stop();
        pull(list);
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).commitNow();
        // Passes once the list's private refreshing flag is false, so the failed refresh ended
        // without throwing after its fragment was gone.
        waitFor(() -> !(Boolean) Session.field(list, "refreshing"));
    }
}
