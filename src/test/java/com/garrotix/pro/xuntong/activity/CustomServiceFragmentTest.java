/*
 * Checks the customer-service tools screen and several screens it leads to, signed in as zhangsan,
 * with Session.end closing the server after each test. The tools test clicks every list position
 * and compares each started activity's class with ItemUtil's item list. The other tests read what
 * the welcome-word, visit, customer and plan screens load from the server, and check that saved
 * welcome words reach the agentService object.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.rowTexts;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotix.biz.service.bean.PublishPoint;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.model.Item;
import com.garrotix.pro.xuntong.utils.ItemUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.AgentService;
import stubserver.StubServer;

/** The customer-service tools, each opening its working screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
    }

    @After
    public void tearDown() {
        Session.end(server);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void eachToolOpensItsScreenWithItsParameters() {
        CustomerServiceActivity host = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        ListView list = host.findViewById(R.id.lv_custom_servier);
        List<Item> items = ItemUtil.getCustomServerItems(host);
        Intent next = null;
        for (int i = 0; i < items.size(); i++) {
            // Position and id are both i + 1, past the header row.
            list.performItemClick(null, i + 1, i + 1);
            next = shadowOf(host).getNextStartedActivity();
            assertEquals(items.get(i).getActivityName(), next.getComponent().getClassName());
        }
        // After the loop, next holds the last tool's intent, which carries module onlinetime.
        assertEquals("onlinetime", next.getStringExtra("module"));
    }

    @Test
    public void welcomeWordsAreSavedForVisitors() {
        WelcomeWordActivity words = Robolectric.buildActivity(WelcomeWordActivity.class).setup().get();
        EditText text = words.findViewById(R.id.words);
        // The box first fills with the words the server holds for the site.
        waitFor(() -> "您好，欢迎光临讯通示范店！".equals(text(text)));
        text.setText("新年好，有事请留言");
        words.findViewById(R.id.saveButton).performClick();
        SignedIn.toast("保存成功");
        // The saved words are read straight from the server's agentService for publish point pp1,
        // so the save reached the server.
        Map<String, Object> site = ((AgentService) server.destinations.get("agentService")).getPublishPointAndLocalWebAddressByMobile("pp1");
        assertEquals("新年好，有事请留言", ((PublishPoint) site.get("publishPoint")).getWelcomeWords());
    }

    @Test
    public void visitsCustomersAndPlanAreShown() {
        ListView visits = Robolectric.buildActivity(SiteVisitActivity.class).setup().get().findViewById(R.id.list_view);
        // Waits until an adapter is set, which here marks the data as loaded.
        waitFor(() -> visits.getAdapter() != null);
        // rowTexts puts a bar after each field and a newline after each row, as the expected
        // strings show.
        assertTrue(rowTexts(visits), rowTexts(visits).startsWith("浙江杭州  121.40.1.8|2024-03-20 09:15  停留320秒|\n上海"));

        ListView customers = Robolectric.buildActivity(CustomerManagerActivity.class).setup().get().findViewById(R.id.list_view);
        waitFor(() -> customers.getAdapter() != null);
        assertEquals("陈女士|13912345678|\n刘先生|13787654321|\n", rowTexts(customers));

        TextView plan = Robolectric.buildActivity(ServicePlanManagerActivity.class).setup().get().findViewById(R.id.plan_info);
        waitFor(() -> plan.length() > 0);
        assertTrue(text(plan), text(plan).startsWith("套餐：专业版\n客服人数：20"));
        assertTrue(text(plan), text(plan).contains("商城：已开通"));
    }
}
