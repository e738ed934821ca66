/*
 * Drives the favourites screen, whose rows come from Favorite records that LitePal keeps on the
 * device; setUp saves three of them before each test, two of type 1 and one of type 0. open builds
 * the screen and waits for an expected row count. loaded waits for an item screen's favourite
 * button to show. deleteRow swipes a row, taps its delete action and answers the confirm dialog.
 * Only the first test signs in, because saving from item screens and reopening them needs the
 * server; the rest work from the stored records alone.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.clickRow;
import static com.garrotix.pro.xuntong.Session.dataRows;
import static com.garrotix.pro.xuntong.Session.rowTexts;
import static com.garrotix.pro.xuntong.Session.started;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.db.bean.Favorite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Favourites, kept on the device: saved from an item screen, browse, open, delete after a confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /**
     * Saves one record with a fixed server address; type decides whether a tap opens anything, and
     * the catalog names decide which screen opens and with what catalog.
     */
    private static void favorite(String title, String catalogName, String subCatalogName, String relationId, int type) {
        Favorite f = new Favorite();
        f.setTitle(title);
        f.setCatalogName(catalogName);
        f.setSubCatalogName(subCatalogName);
        f.setRelationId(relationId);
        f.setServerAddress("http://127.0.0.1:8090/news");
        f.setType(type);
        f.save();
    }

    @Before
    public void setUp() {
        // Rows follow save order: news, forum post, then the type-0 record.
        favorite("物业费缴纳通知", "news", "notice", "n2", 1);
        favorite("借一把梯子", "forum", null, "p3", 1);
        favorite("旧的收藏", "forum", null, "p2", 0);
    }

    private ListView open() {
        return open(3);
    }

    private ListView open(int rows) {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.favList);
        // The list fills after setup returns, so the row count is polled.
        waitFor(() -> dataRows(list) == rows);
        return list;
    }

    /** The item screen that intent opens, once its item has loaded. */
    private static ShowCmsItemActivity loaded(Class<? extends ShowCmsItemActivity> screen, Intent intent) {
        ShowCmsItemActivity show = Robolectric.buildActivity(screen, intent).setup().get();
        // The favourite button becomes visible once the item has loaded, so callers click it only
        // after that.
        waitFor(() -> show.findViewById(R.id.tv_favorite).getVisibility() == View.VISIBLE);
        return show;
    }

    private static Intent item(Class<?> screen, String serverAddress, String id, String catalogName) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("serverAddress", serverAddress)
                .putExtra("cmsItemId", id).putExtra("catalogName", catalogName);
    }

    private static String title(ShowCmsItemActivity show) {
        return ((TextView) show.findViewById(R.id.cms_title)).getText().toString();
    }

    @Test
    public void savedNewsPostAndRepairOpenAgainAndASecondSaveIsRefused() throws Exception {
        StubServer server = Session.signIn("zhangsan");
        loaded(ShowNewsActivity.class, item(ShowNewsActivity.class, SysConfig.newsWebAddress, "n2", "news"))
                .findViewById(R.id.tv_favorite).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        loaded(ShowCmsItemActivity.class, item(ShowCmsItemActivity.class, SysConfig.forumWebAddress, "p1", "forum"))
                .findViewById(R.id.tv_favorite).performClick();
        ShowCmsItemActivity repair = loaded(ShowCmsItemActivity.class, item(ShowCmsItemActivity.class,
                SysConfig.communityAppSite.getDomainAddress(), "r1", "repair"));
        repair.findViewById(R.id.tv_favorite).performClick();
        // A second click on the same repair item saves nothing and shows the already-saved toast.
        repair.findViewById(R.id.tv_favorite).performClick();
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());

        // Six rows: the three from setUp, then news n2, forum p1 and repair r1 as rows 4 to 6.
        ListView list = open(6);
        FavoriteActivity activity = (FavoriteActivity) list.getContext();
        // Each saved favourite reopens its own item, loaded again from the server.
        clickRow(list, 4);
        assertEquals("物业费缴纳通知", title(loaded(ShowNewsActivity.class, started(activity, ShowNewsActivity.class))));
        clickRow(list, 5);
        assertEquals("Robolectric 怎么测试界面？", title(loaded(ShowCmsItemActivity.class, started(activity, ShowCmsItemActivity.class))));
        clickRow(list, 6);
        assertEquals("楼道灯坏了", title(loaded(ShowCmsItemActivity.class, started(activity, ShowCmsItemActivity.class))));
        Session.end(server);
    }

    @Test
    public void favouritesOpenTheirScreens() {
        ListView list = open();
        // rowTexts includes each row's delete text, which is stripped so that only titles are
        // compared.
        assertEquals("物业费缴纳通知|\n借一把梯子|\n旧的收藏|\n", rowTexts(list).replace("删除|", ""));
        FavoriteActivity activity = (FavoriteActivity) list.getContext();

        clickRow(list, 1);
        Intent news = started(activity, ShowNewsActivity.class);
        assertEquals("n2", news.getStringExtra("cmsItemId"));
        // The news favourite passes its subCatalogName, notice, as the screen's catalog, not its
        // catalogName.
        assertEquals("notice", news.getStringExtra("catalogName"));
        clickRow(list, 2);
        // The forum favourite, whose subCatalogName is null, passes forum.
        assertEquals("forum", started(activity, ShowCmsItemActivity.class).getStringExtra("catalogName"));
        clickRow(list, 3); // type 0 opens nothing
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefreshWithNoFavouritesLeftEmptiesTheListAndSaysSo() {
        ListView list = open();
        // The records are deleted under the open list, so only a refresh can empty it.
        DataSupport.deleteAll(Favorite.class);
        long t = SystemClock.uptimeMillis();
        // A pull-down from y=10 to y=600 starts the refresh, which reloads from the database and
        // finds no records.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        waitFor(() -> dataRows(list) == 0);
        TextView tip = ((FavoriteActivity) list.getContext()).findViewById(R.id.nodatatip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("暂无收藏项目", tip.getText().toString());
    }

    /** Swipes the list's row (1 = the first favourite) to the left, taps "删除" and answers. */
    private static void deleteRow(ListView list, int row, int answer) {
        FavoriteActivity activity = (FavoriteActivity) list.getContext();
        // Child 0 is the header, so row n is child n; the wait covers the case where layout has
        // not built that child yet.
        waitFor(() -> list.getChildCount() > row);
        View view = list.getChildAt(row);
        float y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A left swipe from x=250 to x=50 at the row's vertical centre reveals its delete action.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y, 0));
        Session.withText(list, "删除").performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("commAlertDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("commAlertDialog");
        // The dialog fragment is added before its dialog is shown, so both are awaited.
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        ((AlertDialog) dialog.getDialog()).getButton(answer).performClick();
        // Runs the work the answer posted, such as the delete and the list update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDeletedFavouriteIsGoneAfterReopening() {
        ListView list = open();
        // Row 2 is the forum post; confirming removes it from the list and from the database, as
        // the fresh screen shows.
        deleteRow(list, 2, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dataRows(list) == 2);
        assertFalse(rowTexts(list).contains("借一把梯子"));

        ListView reopened = Robolectric.buildActivity(FavoriteActivity.class).setup().get().findViewById(R.id.favList);
        waitFor(() -> dataRows(reopened) == 2);
        assertFalse(rowTexts(reopened).contains("借一把梯子"));
    }

    @Test
    public void cancellingTheConfirmKeepsTheFavourite() {
        ListView list = open();
        deleteRow(list, 1, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves three rows on screen and three records in the database.
        assertEquals(3, dataRows(list));
        assertEquals(3, DataSupport.count(Favorite.class));
    }
}
