/*
 * Covers the community posting screens for repairs and tip-offs, the publish screen's type picker
 * and the neighbour services. Each test signs in as its own user, and tearDown stops that server.
 * page waits for a tab fragment's loading tip to change and then returns its list. publish clicks
 * the opener's right button, builds the PublishFoodActivity that was started, ticks the named
 * type, fills title and body, submits, and feeds the result back to the opener. The tests then
 * compare list texts and row counts with what the server holds.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.dataRows;
import static com.garrotix.pro.xuntong.Session.rowTexts;
import static com.garrotix.pro.xuntong.Session.started;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Community tip-offs and repair requests (list, publish, my posts, search), the type
 * picker of the publish screen and the other community services of the neighbours screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Assigned by each test's own signIn call and stopped by tearDown, so every test signs in
     * before anything else.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The loaded list of the screen's tab page (0 the community's, last my own). */
    private static ListView page(BaseActivity activity, int page) {
        // The order of getFragments decides which tab page is read.
        android.view.View view = activity.getSupportFragmentManager().getFragments().get(page).getView();
        TextView tip = view.findViewById(R.id.nodatatip);
        // The nodatatip shows the loading string until the first load ends; any other text,
        // including an empty-list tip, means the list is ready.
        waitFor(() -> !activity.getString(R.string.loading).contentEquals(tip.getText()));
        return view.findViewById(R.id.foodList);
    }

    /** Publishes through the publish screen that opener started, choosing the type named typeName. */
    private static Intent publish(BaseActivity opener, String typeName, String title) {
        opener.findViewById(R.id.tv_right).performClick();
        Intent request = started(opener, PublishFoodActivity.class);
        PublishFoodActivity publish = Robolectric.buildActivity(PublishFoodActivity.class, request).setup().get();
        ListView types = publish.findViewById(R.id.foodtypeList);
        // The two types arrive from the server at positions 1 and 2, after the header, and each
        // row view is a CheckBox.
        waitFor(() -> dataRows(types) == 2);
        for (int i = 1; i <= 2; i++) {
            // getView without a recycled view builds a fresh CheckBox for the row; clicking it
            // still selects that type, as the saved subCatalogName later shows.
            CheckBox box = (CheckBox) types.getAdapter().getView(i, null, types);
            if (box.getText().toString().equals(typeName)) {
                box.performClick();
            }
        }
        ((EditText) publish.findViewById(R.id.publish_title)).setText(title);
        ((EditText) publish.findViewById(R.id.cms_editer)).setText(title + "，请尽快处理。");
        publish.findViewById(R.id.tv_right).performClick();
        // A successful submit finishes the publish screen with RESULT_OK.
        waitFor(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // Robolectric does not pass results between activities, so the result intent is handed to
        // the opener here; this is what adds the new post to the opener's lists.
        shadowOf(opener).receiveResult(request, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        return shadowOf(publish).getResultIntent();
    }

    @Test
    public void aPublishedRepairRequestIsInMyPostsAndInSearch() throws Exception {
        server = Session.signIn("zhangsan");
        RepairActivity repair = Robolectric.buildActivity(RepairActivity.class).setup().get();
        // Tab 0 lists the community's repairs and tab 1 the user's own, which is empty at first.
        ListView all = page(repair, 0);
        ListView mine = page(repair, 1);
        assertTrue(rowTexts(all).contains("楼道灯坏了"));
        assertEquals(0, dataRows(mine));

        // The returned cmsItem carries the id of the chosen type and the signed-in user's
        // community.
        CmsItem saved = (CmsItem) publish(repair, "水电", "厨房水管漏水").getSerializableExtra("cmsItem");
        assertEquals("rt1", saved.getSubCatalogName());
        assertEquals("c1", saved.getCommuntyId());
        // Both tabs list the new request straight from the result.
        assertTrue(rowTexts(mine).contains("厨房水管漏水"));
        assertTrue(rowTexts(all).contains("厨房水管漏水"));

        // A fresh screen reloads the user's posts from the server, so the request was stored
        // there.
        RepairActivity reopened = Robolectric.buildActivity(RepairActivity.class).setup().get();
        ListView mineAgain = page(reopened, 1);
        waitFor(() -> dataRows(mineAgain) == 1);
        assertTrue(rowTexts(mineAgain).contains("厨房水管漏水"));

        reopened.findViewById(R.id.search_button).performClick();
        Intent searchIntent = started(reopened, CmsSearchActivity.class);
        // The search button starts CmsSearchActivity with this screen's catalog, and searching a
        // word of the title finds the new request.
        assertEquals("repair", searchIntent.getStringExtra("catalogName"));
        CmsSearchActivity search = Robolectric.buildActivity(CmsSearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.searchInput)).setText("水管");
        search.findViewById(R.id.search_button).performClick();
        ListView found = search.findViewById(R.id.foodList);
        waitFor(() -> rowTexts(found).contains("厨房水管漏水"));
    }

    @Test
    public void tipOffsListTheCommunityAndMyOwnByAgent() throws Exception {
        server = Session.signIn("wangwu");
        RebellionActivity rebellion = Robolectric.buildActivity(RebellionActivity.class).setup().get();
        ListView all = page(rebellion, 0);
        ListView mine = page(rebellion, 1);
        // This user's own tip-off appears on both the community tab and the tab of the user's
        // posts.
        assertTrue(rowTexts(all).contains("小区门口违章停车"));
        assertTrue(rowTexts(mine).contains("小区门口违章停车"));

        publish(rebellion, "环境", "垃圾桶满了");
        // The new tip-off joins the user's tab, now two rows, while the community tab keeps one
        // row; the server stores it under type id bt2.
        assertEquals(2, dataRows(mine));
        assertEquals(1, dataRows(all));
        assertEquals("bt2", server.cms().items().stream().filter(i -> "垃圾桶满了".equals(i.getTitle()))
                .findFirst().get().getSubCatalogName());
    }

    @Test
    public void typesThatComeAfterThePublishScreenIsLeftAreDropped() throws Exception {
        server = Session.signIn("zhangsan");
        // A socket on a free port (port 0 lets the system pick one) serves as the site address;
        // the connection is accepted only after the screen is destroyed, so the type request is
        // still pending when the activity goes away.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            silent.setSoTimeout(10000);
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PublishFoodActivity.class)
                    .putExtra("serverAddress", "http://127.0.0.1:" + silent.getLocalPort() + "/site").putExtra("catalogName", "repair");
            // The whole lifecycle runs through to destroy before any response is sent.
            Robolectric.buildActivity(PublishFoodActivity.class, intent).setup().pause().stop().destroy();
            silent.accept().close(); // the type call fails only now
        }
        // Waits one more second so that a late type result reaches the destroyed screen within the
        // test; the test passes as long as nothing throws.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void theTypePickerKeepsOneChoice() throws Exception {
        server = Session.signIn("zhangsan");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PublishFoodActivity.class)
                .putExtra("serverAddress", SysConfig.communityAppSite.getDomainAddress()).putExtra("catalogName", "repair");
        PublishFoodActivity publish = Robolectric.buildActivity(PublishFoodActivity.class, intent).setup().get();
        ListView types = publish.findViewById(R.id.foodtypeList);
        waitFor(() -> dataRows(types) == 2);
        ((CheckBox) types.getAdapter().getView(1, null, types)).performClick();
        ((CheckBox) types.getAdapter().getView(2, null, types)).performClick();
        assertFalse(((CheckBox) types.getAdapter().getView(1, null, types)).isChecked());
        assertTrue(((CheckBox) types.getAdapter().getView(2, null, types)).isChecked());
        ((CheckBox) types.getAdapter().getView(2, null, types)).performClick();
        ((EditText) publish.findViewById(R.id.publish_title)).setText("门锁坏了");
        ((EditText) publish.findViewById(R.id.cms_editer)).setText("换一把");
        publish.findViewById(R.id.tv_right).performClick();
        waitFor(publish::isFinishing);
        CmsItem saved = (CmsItem) shadowOf(publish).getResultIntent().getSerializableExtra("cmsItem");
        assertEquals(null, saved.getSubCatalogName()); // the choice was taken back
    }

    @Test
    public void eachNeighbourServiceListsItsCatalogOfTheCommunityAndOpensAnItem() throws Exception {
        server = Session.signIn("zhangsan");
        for (int i = 0; i < 9; i++) { // 通知 has a second page
            // Nine extra c1 notices with create times in the first seconds of the epoch, older
            // than the seeded ones, so they sort after them.
            CmsItem notice = new CmsItem();
            notice.setId("old" + i);
            notice.setTitle("旧通知" + i);
            notice.setCatalogName("notice");
            notice.setCommuntyId("c1");
            notice.setIsPublish("1");
            notice.setCreateTime(new Date(i * 1000L));
            server.cms().putItem(notice);
        }
        NeighborActivity neighbours = Robolectric.buildActivity(NeighborActivity.class).setup().get();
        ListView services = neighbours.findViewById(R.id.list_view);
        // Positions in the neighbours list of the six services tried; they pair by index with the
        // screen each opens, the id of its newest item and the item screen its rows open.
        int[] rows = {0, 1, 2, 4, 5, 7};
        List<Class<? extends BaseActivity>> screens = List.of(PropertyMallProductActivity.class, PropertyUserActivity.class,
                NoticeActivity.class, Volunteerctivity.class, DonateActivity.class, HomeAlbumActivity.class);
        String[] newest = {"mp2", "pu2", "nt2", "vt2", "dn2", "al1"}; // 我的家: only my own album
        List<Class<? extends ShowCmsItemActivity>> shows = List.of(ShowCmsItemActivity.class, ShowPropertyActivity.class,
                ShowCmsItemActivity.class, ShowCmsItemActivity.class, ShowCmsItemActivity.class, ShowAlbumActivity.class);
        for (int k = 0; k < 6; k++) {
            Session.clickRow(services, rows[k]);
            // Each service screen is built from the intent the neighbours screen started, so its
            // extras pick the catalog.
            BaseActivity screen = Robolectric.buildActivity(screens.get(k), started(neighbours, screens.get(k))).setup().get();
            ListView list = page(screen, 0);
            // Each catalog lists two items, except notices, whose first page shows 10 of 11, and
            // the album, which lists only the user's own one.
            assertEquals(k == 2 ? 10 : k == 5 ? 1 : 2, dataRows(list));
            String title = server.cms().item(newest[k]).getTitle();
            // Lists are newest first, so the rows text starts with the newest item's title.
            assertTrue(rowTexts(list).startsWith(title));
            Session.clickRow(list, 1);
            ShowCmsItemActivity show = Robolectric.buildActivity(shows.get(k), started(screen, shows.get(k))).setup().get();
            // Opening row 1 shows that item's title on the paired item screen.
            waitFor(() -> title.contentEquals(((TextView) show.findViewById(R.id.cms_title)).getText()));
            if (k == 2) {
                // For notices, clicking the footer loads the eleventh item.
                list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
                waitFor(() -> dataRows(list) == 11);
            }
        }

        // With both donations set to unpublished, the donation list is empty and shows its empty
        // tip, so items with isPublish 0 are not listed.
        server.cms().item("dn1").setIsPublish("0");
        server.cms().item("dn2").setIsPublish("0");
        Session.clickRow(services, 5);
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class, started(neighbours, DonateActivity.class)).setup().get();
        assertEquals(0, dataRows(page(donate, 0)));
        assertEquals(android.view.View.VISIBLE, donate.findViewById(R.id.nodatatip).getVisibility());
    }
}
