/*
 * Tests JavaRemoteCallClient, built through JavaRemoteUtils, against a StubServer started on a
 * free port before each test and stopped after it. call issues one remote call, then alternates 10
 * ms sleeps with idling the main looper for up to 20 s until onResult or onStatus fills a two-slot
 * array with the callback kind and its value; result asserts the kind is "result" and casts the
 * value to a map. The tests cover password sign-in and the token used by later calls, SMS sign-in
 * to several accounts, the failed-password countdown that ends in a captcha, and faults and a
 * stopped server arriving through onStatus. SysConfig's static fields are set by main and by the
 * tests and read by the clients built afterwards.
 */
package com.garrotix.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.AppSite;
import com.garrotix.biz.service.bean.MobileValidate;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.List;
import java.util.Map;

import flex.messaging.io.amf.ASObject;
import stubserver.StubServer;

/** The RPC client against the stand-in server, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JavaRemoteCallClientTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets a free port be chosen; base() then gives the actual address.
        server = new StubServer(0).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The main server as the app builds it, carrying the token. */
    private JavaRemoteCallClient main(String token) {
        // Both globals are set before getMainServer builds the client, so each call to main points
        // at this test's server with the given token.
        SysConfig.mainServerAddress = server.base() + "/main";
        SysConfig.sysToken = token;
        return JavaRemoteUtils.getMainServer();
    }

    /** Calls and idles the main looper until a callback runs: {"result"|"status", value}. */
    private Object[] call(JavaRemoteCallClient client, String destination, String method, Object... args) throws Exception {
        // Slot 0 holds "result" or "status" and slot 1 the value; slot 0 stays null until a
        // callback runs, which ends the wait below.
        final Object[] got = new Object[2];
        client.callRemoteMethod(destination, method, new ICallRemoteJavaResponder() {
            public void onResult(Object result) {
                // Results must be delivered on the main looper, which is why the wait loop idles
                // it.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                got[0] = "result";
                got[1] = result;
            }

            public void onStatus(Object status) {
                got[0] = "status";
                got[1] = status;
            }
        }, args);
        for (long end = System.currentTimeMillis() + 20000; got[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            // Idling runs whatever the client has posted to the main looper, so the callback runs
            // on this thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails only after 20 s with no callback at all.
        assertTrue("no callback", got[0] != null);
        return got;
    }

    private Map<?, ?> result(Object[] got) {
        assertEquals("result", got[0]);
        return (Map<?, ?>) got[1];
    }

    @Test
    public void passwordSignInIssuesTheTokenThatLoadsTheAgentAsItsBean() throws Exception {
        // Arguments are user name, password, 0 for password sign-in (the SMS test passes 1) and an
        // empty captcha; the token is taken from the first ASObject in userList.
        Map<?, ?> check = result(call(main(""), "publishPointManger", "mobileCheckUserNameExt", "zhangsan", "123456", 0, ""));
        assertEquals(true, check.get("success"));
        String token = (String) ((ASObject) ((List<?>) check.get("userList")).get(0)).get("token");

        Map<?, ?> sites = result(call(main(token), "publishPointManger", "getAppSiteListByUserNameEx", "zhangsan"));
        // The login site returned for zhangsan is stored in curAppSite before getUserServer builds
        // the user server client.
        SysConfig.curAppSite = ((AppSite) sites.get("loginAppSite")).createMAppSite();
        Map<?, ?> info = result(call(JavaRemoteUtils.getUserServer(), "agentService", "loadMobileLoginInfo", "zhangsan", "1.0"));
        // infoCode "0" comes with the agent a1, whose password field is left null in the returned
        // bean.
        assertEquals("0", info.get("infoCode"));
        Agent agent = (Agent) info.get("agent");
        assertEquals("a1", agent.getId());
        assertNull(agent.getLoginPwd());
        SysConfig.sysToken = "other";
        // With a different token the call still answers, but with a null value.
        assertNull(call(JavaRemoteUtils.getUserServer(), "agentService", "loadMobileLoginInfo", "zhangsan", "1.0")[1]);
    }

    @Test
    public void smsSignInListsEveryAccountOfTheMobileAsASObjects() throws Exception {
        // createMobileBindCode answers with a MobileValidate for the number; the code itself is
        // read from the server's store.
        Object[] sent = call(main(""), "mobileValidateManager", "createMobileBindCode", "13800000002");
        assertEquals("13800000002", ((MobileValidate) sent[1]).getMobileNumber());
        String code = server.store().smsCode("13800000002");

        Map<?, ?> check = result(call(main(""), "publishPointManger", "mobileCheckUserNameExt", "13800000002", code, 1, ""));
        List<?> users = (List<?>) check.get("userList");
        // This mobile number has two accounts, each with its own token.
        assertEquals(2, users.size());
        ASObject first = (ASObject) users.get(0), second = (ASObject) users.get(1);
        assertEquals("1", first.get("enable"));
        assertNotEquals(first.get("token"), second.get("token"));
        // the code is used up
        Map<?, ?> again = result(call(main(""), "publishPointManger", "mobileCheckUserNameExt", "13800000002", code, 1, ""));
        assertEquals("validateCodeErr", again.get("infoCode"));
    }

    @Test
    public void wrongPasswordsCountDownThenTheCaptchaIsNeeded() throws Exception {
        // Three wrong passwords give trycount 2, 1, then 0, and isValidateCode turns true only on
        // the last one.
        for (int left = 2; left >= 0; left--) {
            Map<?, ?> fail = result(call(main(""), "publishPointManger", "mobileCheckUserNameExt", "zhangsan", "bad", 0, ""));
            assertEquals(false, fail.get("success"));
            assertEquals("userErr", fail.get("infoCode"));
            assertEquals(left, fail.get("trycount"));
            assertEquals(left == 0, fail.get("isValidateCode"));
        }
        // Once the count is used up, even the right password fails with validateCodeErr while the
        // captcha is empty.
        Map<?, ?> noCaptcha = result(call(main(""), "publishPointManger", "mobileCheckUserNameExt", "zhangsan", "123456", 0, ""));
        assertEquals("validateCodeErr", noCaptcha.get("infoCode"));

        // Fetching validateCode.jsp makes the server create a captcha, which is then read from its
        // store and sent along.
        new URL(SysConfig.mainServerAddress + "/validateCode.jsp?time=1").openStream().close();
        String captcha = server.store().captcha();
        Map<?, ?> ok = result(call(main(""), "publishPointManger", "mobileCheckUserNameExt", "zhangsan", "123456", 0, captcha));
        assertEquals(true, ok.get("success"));
    }

    @Test
    public void faultsAndTransportErrorsReachOnStatus() throws Exception {
        // An unknown method comes back through onStatus with the code Server.ResourceUnavailable.
        Object[] unknown = call(main(""), "publishPointManger", "noSuchMethod");
        assertEquals("status", unknown[0]);
        assertEquals("Server.ResourceUnavailable", ((Map<?, ?>) unknown[1]).get("code"));

        // The client is built before the server stops, so the call goes to a closed port and must
        // still end in onStatus with a non-empty description.
        JavaRemoteCallClient dead = main("");
        server.stop();
        Object[] refused = call(dead, "publishPointManger", "getAppSiteListByUserNameEx", "zhangsan");
        assertEquals("status", refused[0]);
        assertFalse(((Map<?, ?>) refused[1]).get("description").toString().isEmpty());
    }
}
