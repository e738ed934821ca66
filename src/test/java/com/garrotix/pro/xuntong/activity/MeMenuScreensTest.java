/*
 * Robolectric tests that drive the Me menu's own settings screens while wangwu is signed in
 * against a StubServer, and check the effect on the server or on the IM service. setUp signs in,
 * builds MainActivity and waits until the server reports account a4 in online state 1, so every
 * test starts connected from a known state. tearDown hands the server and the main controller to
 * Session.end. Screens are built directly with Robolectric rather than through menu taps.
 * Confirmation dialogs are answered through confirm, which presses the positive button of the most
 * recent AlertDialog.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.rowTexts;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.service.XtIMService;
import com.garrotix.pro.xuntong.service.XtIMServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CmsManager;
import stubserver.StubServer;

/** The Me menu's own screens do their work (wangwu, who blocks lisi, signed in and connected). */
@RunWith(RobolectricTestRunner.class)
public class MeMenuScreensTest {
    private StubServer server;
    /**
     * Kept only so tearDown can pass it to Session.end together with the server.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("wangwu");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Later waits for state 2 or 0 therefore measure a change from this known starting value
        // of 1.
        waitFor(() -> server.im().onlineState("a4") == 1);
    }

    @After
    public void tearDown() {
        Session.end(server, main);
    }

    /**
     * Acts on the latest dialog only, so it must follow directly after the tap that opens the
     * confirmation, before any other dialog appears.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void onlineStateReachesTheImHostAndOutlivesAReconnect() {
        OnlineStateSettingActivity states = Robolectric.buildActivity(OnlineStateSettingActivity.class).setup().get();
        RadioGroup group = states.findViewById(R.id.states);
        // Checking the group's second child, at index 1, is what the server later reports as state
        // 2 for a4.
        group.check(group.getChildAt(1).getId());
        waitFor(() -> server.im().onlineState("a4") == 2);
        SignedIn.toast("已设为忙碌");

        // Dropping the connection takes the server's view to 0. Reopening it must bring back 2
        // without the screen being touched, so the chosen state is kept on the client and sent
        // again on reconnect.
        ServiceClient.serviceClient.closeTempConnect();
        waitFor(() -> server.im().onlineState("a4") == 0);
        ServiceClient.serviceClient.openConnect();
        waitFor(() -> server.im().onlineState("a4") == 2);
    }

    @Test
    public void alertOptionsGoToTheImService() {
        MsgAlertSettingActivity alerts = Robolectric.buildActivity(MsgAlertSettingActivity.class).setup().get();
        ((CheckBox) alerts.findViewById(R.id.soundAlert)).setChecked(false);
        ((Spinner) alerts.findViewById(R.id.sleepStart)).setSelection(22);
        ((Spinner) alerts.findViewById(R.id.sleepEnd)).setSelection(7);
        // Saving pushes the three choices into the installed IM service, where Session.field reads
        // them back by field name.
        alerts.findViewById(R.id.saveButton).performClick();
        Object service = XtIMServiceHost.installed().get();
        // The wait on sleepStart is the sign that the save has arrived; the other two fields are
        // then asserted directly without waiting.
        waitFor(() -> Integer.valueOf(22).equals(Session.field(service, "sleepStart")));
        assertEquals(false, Session.field(service, "soundAlert"));
        assertEquals(7, Session.field(service, "sleepEnd"));

        // A freshly built screen must show the saved choice, so the setting outlives the activity
        // that wrote it.
        MsgAlertSettingActivity again = Robolectric.buildActivity(MsgAlertSettingActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.soundAlert)).isChecked());

        // the service created again, as when its process restarts, reads them
        XtIMService restarted = Robolectric.buildService(XtIMService.class).create().get();
        assertEquals(false, Session.field(restarted, "soundAlert"));
        assertEquals(22, Session.field(restarted, "sleepStart"));
    }

    @Test
    public void aBlockedContactIsUnblocked() {
        ListView list = Robolectric.buildActivity(ScreenMsgActivity.class).setup().get().findViewById(R.id.list_view);
        // The adapter may still be null until the block list loads, so both conditions are
        // checked; exactly one row, lisi's, is expected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("李四|\n", rowTexts(list));
        // The tap only asks for confirmation. The row disappears and the server drops the
        // a4-blocks-a2 entry only after confirm.
        list.performItemClick(null, 0, 0);
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertFalse(server.store().isScreened("a4", "a2"));
    }

    @Test
    public void commonPhrasesAreAddedAndDeleted() {
        CommWordsTypeSettingActivity phrases = Robolectric.buildActivity(CommWordsTypeSettingActivity.class).setup().get();
        ListView list = phrases.findViewById(R.id.list_view);
        ((EditText) phrases.findViewById(R.id.words)).setText("明天见");
        // The typed phrase is added through the button and must then be the list's single row.
        phrases.findViewById(R.id.addbutton).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("明天见|\n", rowTexts(list));
        // Deletion is reached by long press, invoked through the listener directly with a null
        // view at position 0, and again needs confirm.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void scoreFromDiscussionsIsShown() {
        // The CMS destination is fetched from the server's map and cast, so discussion scores can
        // be credited to wangwu before the screen is built.
        CmsManager cms = (CmsManager) server.destinations.get("cmsManager");
        cms.addDiscussScore("wangwu", "c1", "forum");
        cms.addDiscussScore("wangwu", "c1", "forum");
        TextView score = Robolectric.buildActivity(MyUserScoreActivity.class).setup().get().findViewById(R.id.score);
        // Two calls of one score each add up to the shown total of 2. contentEquals compares the
        // CharSequence without converting it to a String.
        waitFor(() -> "我的积分：2".contentEquals(score.getText()));
    }
}
