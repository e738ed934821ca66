/*
 * Drives OpenShopManager's mall calls against an in-process StubServer opened by signIn, with
 * every callback value landing in one shared answers list that each test polls through waitFor.
 * The first test takes a signed-in user through a mall address, opening the web window, the
 * shop-enable flag stored in the "xt_sysconfig" preferences, a token check and an agent lookup.
 * The second clears the main server address and then delays the mall's answer, checking that
 * configShopPage reports false once per call. The third signs in a user whose plan lacks the mall
 * and expects each call to be refused. tearDown passes the server to end after every test.
 */
package com.garrotix.pro.xuntong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.NoTitleWebActivity;
import com.garrotix.pro.xuntong.activity.ShopListActivity;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.PublishPointManger;
import stubserver.StubServer;

import static com.garrotix.pro.xuntong.Session.end;
import static com.garrotix.pro.xuntong.Session.signIn;
import static com.garrotix.pro.xuntong.Session.waitFor;


/**
 * The online mall's calls through OpenShopManager against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenShopManagerTest {
    private StubServer server;
    /**
     * Holds values from all three callback adapters in arrival order, so tests clear it between
     * steps and wait on its size; after a mall success, index 0 is the address and index 1 the
     * qrcode.
     */
    private final List<Object> answers = new ArrayList<>();

    @After
    public void tearDown() {
        end(server);
    }

    /**
     * A success adds two entries (address, then qrcode) and an error adds the single string
     * "error", so waiting for size 2 after one call means waiting for a success.
     */
    private OpenShopManager.OpenCallback mallAnswer() {
        return new OpenShopManager.OpenCallback() {
            @Override
            public void success(String address, String qrcode) {
                answers.add(address);
                answers.add(qrcode);
            }

            @Override
            public void error() {
                answers.add("error");
            }
        };
    }

    /**
     * A success adds the returned object itself and a failure adds "error", so each lookup adds
     * exactly one entry.
     */
    private OpenShopManager.TemChatCallBack agentAnswer() {
        return new OpenShopManager.TemChatCallBack() {
            @Override
            public void onError() {
                answers.add("error");
            }

            @Override
            public void onSuccess(Object ob) {
                answers.add(ob);
            }
        };
    }

    /**
     * onResult adds its value, but onStatus adds only the word "status" and drops the status
     * object, so a boolean at index 0 shows the call came back through onResult.
     */
    private ICallRemoteJavaResponder tokenAnswer() {
        return new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                answers.add(result);
            }

            @Override
            public void onStatus(Object status) {
                answers.add("status");
            }
        };
    }

    /**
     * Stays null until updatePayInfo has written the key, which is why the tests poll for non-null
     * before checking "1" or "0".
     */
    private String shopEnable() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("xt_sysconfig", Context.MODE_PRIVATE)
                .getString("shopEnable_" + SysConfig.pId, null);
    }

    @Test
    public void mallTokenOpeningPlanFlagTokenCheckAndAgentLookup() throws Exception {
        server = signIn("zhangsan");
        Context context = RuntimeEnvironment.getApplication();

        // The extra "&goods=1" must come back as a query parameter, and the token in the address
        // must map to agent a1 in the server's store.
        OpenShopManager.loadAddress("&goods=1", mallAnswer());
        waitFor(() -> answers.size() == 2);
        Uri mall = Uri.parse((String) answers.get(0));
        assertEquals("1", mall.getQueryParameter("goods"));
        assertEquals("a1", server.store().mallAgentOf(mall.getQueryParameter("token")));
        assertFalse(((String) answers.get(1)).isEmpty());

        ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        OpenShopManager.openActivity(activity, "", mallAnswer());
        // openActivity answers asynchronously; peekNextStartedActivity leaves the intent queued so
        // getNextStartedActivity can take it on the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent window = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoTitleWebActivity.class.getName(), window.getComponent().getClassName());
        // The web window gets the mall page address with the token appended, built from the
        // server's own base address.
        assertTrue(window.getStringExtra("path_url").startsWith(server.base() + "/mall/mall.htm?token="));

        OpenShopManager.updatePayInfo(context);
        waitFor(() -> shopEnable() != null);
        assertEquals("1", shopEnable());

        // Cleared so that the single-entry wait below counts only the token check.
        answers.clear();
        OpenShopManager.tokenEnable(tokenAnswer());
        waitFor(() -> answers.size() == 1);
        assertEquals(Boolean.TRUE, answers.get(0));

        answers.clear();
        // Looks up a second agent, "a2", whose name in the store is expected to be 李四.
        OpenShopManager.getTemChatAgent("a2", agentAnswer());
        waitFor(() -> answers.size() == 1);
        assertEquals("李四", ((Agent) answers.get(0)).getAgentName());
    }

    /** The mall's own answer, given after configShopPage has stopped waiting for it. */
    public static class LateMall {
        /**
         * Written on the server thread that runs createMalltoken and read by waitFor on the test
         * thread, hence volatile.
         */
        static volatile boolean answered;
        /**
         * The real mall destination that the delayed call forwards to, so the late answer still
         * carries a genuine token.
         */
        private final PublishPointManger mall;

        LateMall(Object mall) {
            this.mall = (PublishPointManger) mall;
        }

        /**
         * Sleeps 3500 ms and sets answered just before delegating, so a waitFor on answered ends
         * only once the late answer is about to be returned.
         */
        public Map<String, Object> createMalltoken(String agentId) throws InterruptedException {
            Thread.sleep(3500);
            answered = true;
            return mall.createMalltoken(agentId);
        }
    }

    @Test
    public void withoutAMainServerOrWithALateAnswerTheMallIsReportedClosedOnce() throws Exception {
        server = signIn("zhangsan");
        Context context = RuntimeEnvironment.getApplication();
        // Callbacks may append while waitFor reads the size, so a concurrent list is used.
        final List<Boolean> shop = new CopyOnWriteArrayList<>();
        // Saved so the second configShopPage call can run with the address restored.
        String main = SysConfig.mainServerAddress;
        // With no main server address, openActivity, updatePayInfo and the first configShopPage
        // have no server to reach; the first configShopPage is expected to report false.
        SysConfig.mainServerAddress = null;
        OpenShopManager.openActivity(context, "", mallAnswer());
        OpenShopManager.updatePayInfo(context);
        OpenShopManager.configShopPage((enable, url) -> shop.add(enable));

        // Wraps the original mall destination in LateMall, so the next configShopPage gets its
        // token only after 3.5 s.
        server.destinations.put("publishPointManger", new LateMall(server.destinations.get("publishPointManger")));
        SysConfig.mainServerAddress = main;
        OpenShopManager.configShopPage((enable, url) -> shop.add(enable));
        // Both configShopPage callbacks must have run and the late answer must have been given
        // before the check.
        waitFor(() -> shop.size() == 2 && LateMall.answered);
        Thread.sleep(500);
        // The extra 500 ms and idling the main looper let any callback posted after the late
        // answer run; a third entry would break the expected [false, false].
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, false), shop);
    }

    @Test
    public void aPlanWithoutTheMallAnUnknownTokenAndAnUnknownAgentAreRefused() throws Exception {
        server = signIn("lisi_shop2");
        // Starts true and null so the checks below prove the callback ran and set false and an
        // empty address; a null address also tells waitFor the callback hasn't come yet.
        final boolean[] shop = {true};
        final String[] address = {null};
        OpenShopManager.configShopPage((enable, url) -> {
            shop[0] = enable;
            address[0] = url;
        });
        // Each of these three calls should fail and add one "error", giving exactly three entries.
        OpenShopManager.loadAddress("", mallAnswer());
        OpenShopManager.loadAddress("&goods=1", mallAnswer());
        OpenShopManager.getTemChatAgent("nobody", agentAnswer());
        waitFor(() -> answers.size() == 3 && address[0] != null);
        assertEquals(Arrays.asList("error", "error", "error"), answers);
        assertFalse(shop[0]);
        assertEquals("", address[0]);

        OpenShopManager.updatePayInfo(RuntimeEnvironment.getApplication());
        waitFor(() -> shopEnable() != null);
        // For this plan the stored shop-enable flag is "0" rather than "1".
        assertEquals("0", shopEnable());

        answers.clear();
        // An unknown token still yields a result of FALSE through onResult rather than a status.
        SysConfig.sysToken = "expired";
        OpenShopManager.tokenEnable(tokenAnswer());
        waitFor(() -> answers.size() == 1);
        assertEquals(Boolean.FALSE, answers.get(0));
    }
}
