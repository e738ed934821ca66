/*
 * Tests the screen that shows the signed-in agent's web chat embed code and links. It compares the
 * shown texts with the server's address rewritten to https, then fetches each address from the
 * server over plain http to check what it serves. Finally it copies one link with its button and
 * checks the clipboard and toast.
 */
package com.garrotix.pro.xuntong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The web chat code and links of the signed-in agent, copied with their buttons. */
@RunWith(RobolectricTestRunner.class)
public class ChatCodeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.signIn("zhangsan");
    }

    @After
    public void tearDown() {
        Session.end(server);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String get(String url) throws Exception {
        // The server answers plain HTTP, so the https scheme the screen shows is turned back into
        // http before fetching. The body is read as UTF-8.
        try (InputStream in = new URL(url.replaceFirst("https:", "http:")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void codeAndLinksAreShownServedAndCopied() throws Exception {
        ChatCodeActivity code = Robolectric.buildActivity(ChatCodeActivity.class).setup().get();
        TextView js = code.findViewById(R.id.webpagejscode);
        // The code text is filled in after the screen is set up, so the test waits until it is
        // non-empty.
        Session.waitFor(() -> js.getText().length() > 0);

        String https = server.base().replaceFirst("http:", "https:");
        assertEquals("<script type=\"text/javascript\" src=\"" + https + "/site/jsCode?publishId=pp1\"></script>", text(js));
        String alloc = text(code.findViewById(R.id.allocagentcode));
        String link = text(code.findViewById(R.id.linkagentcode));
        // pid carries the publish point id pp1, and xtid the agent id a1.
        assertEquals(https + "/main/im.htm?pid=pp1", alloc);
        assertEquals(https + "/main/im.htm?xtid=a1", link);
        // The served script must point to the allocation page, and each page must contain the
        // site's or the agent's name.
        assertTrue(get(https + "/site/jsCode?publishId=pp1").contains("/main/im.htm?pid=pp1"));
        assertTrue(get(alloc).contains("讯通示范店"));
        assertTrue(get(link).contains("张三"));

        View linkView = code.findViewById(R.id.linkagentcode);
        ViewGroup box = (ViewGroup) linkView.getParent();
        // The copy button is taken to be the view right after the link text in the same parent, so
        // the layout's child order matters.
        box.getChildAt(box.indexOfChild(linkView) + 1).performClick();
        ClipboardManager clipboard = (ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying must also show the fixed confirmation toast.
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
