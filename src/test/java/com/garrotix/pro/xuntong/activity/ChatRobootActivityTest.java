/*
 * Drives the robot chat screen under Robolectric against the server that Session.signIn starts,
 * typing into the input box, clicking send and reading the list rows back as text. Each test signs
 * in first, and every activity opened through screen is recorded so that tearDown can hand them,
 * with the server, to Session.end. The tests cover three cases: a known answer that is kept across
 * a reopen and then cleared by the title-bar button, the teach dialog for an unknown question, and
 * resending a question after its server destination was taken away.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.model.RobotMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The robot chat (ChatRobootActivity) against the stand-in server's questions and answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRobootActivityTest {
    /**
     * The robot's opening row, which texts shows as the first line of a fresh or reopened talk.
     */
    private static final String GREETING = "有事奏欠欠，无事退朝";
    /**
     * The reply row for a question the server has no answer to; this row's holdme view is the
     * teach button.
     */
    private static final String DONT_KNOW = "我不知道怎么回答，你可以教我哦";
    private StubServer server;
    /**
     * Controllers collected by screen, so that tearDown ends each activity a test opened,
     * including the second screen of the first test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
    }

    @After
    public void tearDown() {
        Session.end(server, screens.toArray(new ActivityController<?>[0]));
    }

    /** An activity built and started; the test ends it. */
    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the list and its adapter exist before any row is
        // read.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private ChatRobootActivity open() {
        ChatRobootActivity robot = screen(ChatRobootActivity.class, null);
        // Lets 100 ms of queued main-looper work run, so the greeting and any stored messages are
        // in the list before rows are counted.
        idle();
        return robot;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void ask(ChatRobootActivity robot, String question) {
        ((EditText) robot.findViewById(R.id.et_input)).setText(question);
        robot.findViewById(R.id.btn_send).performClick();
    }

    /** The row of message i as the list shows it (after its header row). */
    private static View row(ChatRobootActivity robot, int i) {
        ListView list = robot.findViewById(R.id.robotmsglistview);
        // ListView builds its child views only during layout, so the list is measured and laid out
        // at a fixed 1080 by 5000 size; rows that fit in that height become children that
        // getChildAt can reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // Child 0 is the header row, hence i + 1; subtracting the first visible position turns the
        // adapter position into a child index, so message 2 with the list at the top is child 3.
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    /** The messages' texts, one a line. */
    private static String texts(ChatRobootActivity robot) {
        ListView list = robot.findViewById(R.id.robotmsglistview);
        StringBuilder sb = new StringBuilder();
        // Reads each data row's tv_chatcontent in order, so the result has a newline after every
        // message and is empty when there are none.
        for (int i = 0; i < Session.dataRows(list); i++) {
            sb.append(((TextView) row(robot, i).findViewById(R.id.tv_chatcontent)).getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void theRobotAnswersWhatItKnowsAndTheTalkIsKept() {
        ChatRobootActivity robot = open();
        assertEquals("智能问答", ((TextView) robot.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(GREETING + "\n", texts(robot));

        ask(robot, "营业时间？");
        // The input box is emptied as soon as send is clicked, before any answer comes back.
        assertEquals("", ((EditText) robot.findViewById(R.id.et_input)).getText().toString());
        // Three lines means greeting, question and answer; the answer arrives later, so waitFor
        // polls until it is listed.
        waitFor(() -> texts(robot).split("\n").length == 3);
        assertEquals(GREETING + "\n营业时间？\n门店每天 9:00 到 21:00 营业。\n", texts(robot));
        // Row 1 is the question, whose sending spinner is hidden once it was delivered; row 2 is
        // the answer, whose teach button stays hidden because the answer was known.
        assertEquals(View.GONE, row(robot, 1).findViewById(R.id.pb_sending).getVisibility());
        assertEquals(View.GONE, row(robot, 2).findViewById(R.id.holdme).getVisibility());

        // A second screen reads the same talk back, so the question and answer were stored and not
        // only held in the first screen's adapter.
        ChatRobootActivity again = open();
        assertEquals(GREETING + "\n营业时间？\n门店每天 9:00 到 21:00 营业。\n", texts(again));
        assertEquals(View.GONE, row(again, 1).findViewById(R.id.pb_sending).getVisibility());

        // The title bar's right button clears the talk: the list goes fully empty, greeting
        // included, and no RobotMsg rows remain in the database.
        again.findViewById(R.id.tv_right).performClick();
        assertEquals("", texts(again));
        assertEquals(0, DataSupport.count(RobotMsg.class));
    }

    @Test
    public void withNoAnswerTheRobotAsksToBeTaughtAndThenKnows() {
        ChatRobootActivity robot = open();
        ask(robot, "会员卡怎么办");
        waitFor(() -> texts(robot).endsWith(DONT_KNOW + "\n"));
        // Row 2 is the robot's reply to the question in row 1; for a don't-know reply the teach
        // button is visible.
        View teach = row(robot, 2).findViewById(R.id.holdme);
        assertEquals(View.VISIBLE, teach.getVisibility());

        teach.performClick();
        idle();
        // The teach dialog is looked up by its fragment tag after idle has let the show
        // transaction commit.
        DialogFragment dialog = (DialogFragment) robot.getSupportFragmentManager().findFragmentByTag("createRobotChatDialog");
        View form = dialog.getView();
        // The form comes filled with the question that was asked and an empty answer.
        assertEquals("会员卡怎么办", ((EditText) form.findViewById(R.id.question)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.answer)).getText().toString());
        form.findViewById(R.id.button_submit).performClick();
        // Submitting with an empty answer only shows a toast; the dialog stays added.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        ((EditText) form.findViewById(R.id.answer)).setText("到前台办理");
        form.findViewById(R.id.button_submit).performClick();
        // A real answer adds two rows, the taught answer and the robot's thanks, and the earlier
        // reply's teach button then hides.
        waitFor(() -> texts(robot).endsWith("到前台办理\n我已经学会了哦,谢谢您\n"));
        assertEquals(View.GONE, row(robot, 2).findViewById(R.id.holdme).getVisibility());

        ask(robot, "会员卡怎么办");
        // Seven lines are greeting, question, don't-know reply, taught answer, thanks, the
        // question again and its answer, which must now be the taught one.
        waitFor(() -> texts(robot).split("\n").length == 7);
        assertTrue(texts(robot).endsWith("会员卡怎么办\n到前台办理\n"));
    }

    @Test
    public void aQuestionThatFailsToGoOutCanBeSentAgain() {
        // Removing the xtRobotManager destination makes delivery fail; the removed object is kept
        // so it can be put back.
        Object robotManager = server.destinations.remove("xtRobotManager");
        ChatRobootActivity robot = open();
        ask(robot, "你好");
        // The resend button on the question row appears once delivery has failed, and the spinner
        // on that row is then hidden.
        waitFor(() -> row(robot, 1).findViewById(R.id.resendbutton).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(robot, 1).findViewById(R.id.pb_sending).getVisibility());
        // The failure is also stored on the RobotMsg record, found by its text.
        assertTrue(DataSupport.where("msg = ?", "你好").findFirst(RobotMsg.class).isSendFail());

        // With the destination restored, resend on the same row delivers the question, the
        // server's reply is listed after it, and the resend button hides again.
        server.destinations.put("xtRobotManager", robotManager);
        row(robot, 1).findViewById(R.id.resendbutton).performClick();
        waitFor(() -> texts(robot).endsWith("你好\n你好，我是讯通的智能问答，有什么可以帮您？\n"));
        assertEquals(View.GONE, row(robot, 1).findViewById(R.id.resendbutton).getVisibility());
    }
}
