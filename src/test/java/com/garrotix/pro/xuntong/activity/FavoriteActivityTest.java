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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.db.bean.Favorite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * N2: favourites, kept on the device: browse, open, delete after a confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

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
        favorite("物业费缴纳通知", "news", "notice", "n2", 1);
        favorite("借一把梯子", "forum", null, "p3", 1);
        favorite("旧的收藏", "forum", null, "p2", 0);
    }

    private ListView open() {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.favList);
        waitFor(() -> dataRows(list) == 3);
        return list;
    }

    @Test
    public void favouritesOpenTheirScreens() {
        ListView list = open();
        assertEquals("物业费缴纳通知|\n借一把梯子|\n旧的收藏|\n", rowTexts(list).replace("删除|", ""));
        FavoriteActivity activity = (FavoriteActivity) list.getContext();

        clickRow(list, 1);
        Intent news = started(activity, ShowNewsActivity.class);
        assertEquals("n2", news.getStringExtra("cmsItemId"));
        assertEquals("notice", news.getStringExtra("catalogName"));
        clickRow(list, 2);
        assertEquals("forum", started(activity, ShowCmsItemActivity.class).getStringExtra("catalogName"));
        clickRow(list, 3); // type 0 opens nothing
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Swipes the list's row (1 = the first favourite) to the left, taps "删除" and answers. */
    private static void deleteRow(ListView list, int row, int answer) {
        FavoriteActivity activity = (FavoriteActivity) list.getContext();
        waitFor(() -> list.getChildCount() > row);
        View view = list.getChildAt(row);
        float y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y, 0));
        Session.withText(list, "删除").performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("commAlertDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("commAlertDialog");
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        ((AlertDialog) dialog.getDialog()).getButton(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDeletedFavouriteIsGoneAfterReopening() {
        ListView list = open();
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
        assertEquals(3, dataRows(list));
        assertEquals(3, DataSupport.count(Favorite.class));
    }
}
