/*
 * Robolectric tests that drive the forum screens against the StubServer that Session.signIn
 * returns. Each test signs a user in and builds activities with Robolectric. It waits for lists
 * filled from the server, then checks their row texts and the intents each click starts. The path
 * runs from the main screen's forum pages to ForumActivity, then ShowCmsItemActivity, then
 * PublishDiscussActivity. Results from separately built activities are handed back with
 * receiveResult, and a fresh ShowCmsItemActivity built from the same intent reads back what was
 * stored.
 */
package com.garrotix.pro.xuntong.activity;

import static com.garrotix.pro.xuntong.Session.clickRow;
import static com.garrotix.pro.xuntong.Session.dataRows;
import static com.garrotix.pro.xuntong.Session.rowTexts;
import static com.garrotix.pro.xuntong.Session.started;
import static com.garrotix.pro.xuntong.Session.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrotix.biz.service.bean.CmsDiscuss;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.Session;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.db.bean.MAppSite;
import com.garrotix.pro.xuntong.fragment.ForumMainFragment;
import com.garrotix.pro.xuntong.fragment.ForumMainView;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The forum tab (categories, a category's posts, a post; the community's page after sign-in) and
 * replying to a post, with pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /**
     * Assigned by the first line of every test and stopped in tearDown, so a test must create it
     * before anything else can fail.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // Runs after every test whether it passed or not, so no server outlives its test.
        server.stop();
    }

    /** The forum page (global 0, community 1) of the main screen's forum tab. */
    private ForumMainView forumPage(MainActivity main, int page) {
        // The pages are children of this ViewPager, and the child index is taken as the page
        // index.
        ViewPager pager = main.findViewById(R.id.ac_tab_vp);
        // Page views appear only after the pager is populated, so it waits for at least page + 1
        // children; for example, page 1 needs two children.
        waitFor(() -> pager.getChildCount() > page);
        return (ForumMainView) pager.getChildAt(page);
    }

    @Test
    public void forumTabListsCategoriesAndPostsAndOpensThem() throws Exception {
        server = Session.signIn("lisi_shop2"); // no community: the global page alone
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a single global page the tab strip stays hidden; the community test below waits for
        // it to turn visible.
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
        ForumMainView global = forumPage(main, 0);
        ListView types = global.findViewById(R.id.foodtypeList);
        // dataRows counts only rows that hold data, so this waits for the two categories the
        // server returns.
        waitFor(() -> dataRows(types) == 2);
        // rowTexts writes one line per row, with each text followed by '|', so two categories of
        // name and description give this string.
        assertEquals("技术交流|开发与测试|\n生活休闲|吃喝玩乐|\n", rowTexts(types));

        // Adapter position 1 opens the first category listed (typeId t1, whose title is checked
        // next), so position 0 is not a category row.
        types.getAdapter().getView(1, null, types).performClick();
        Intent category = started(main, ForumActivity.class);
        assertEquals("t1", category.getStringExtra("typeId"));
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, category).setup().get();
        assertEquals("技术交流", ((TextView) forum.findViewById(R.id.tv_title)).getText().toString());
        ListView posts = forum.findViewById(R.id.foodList);
        // The category t1 holds a single post on this server.
        waitFor(() -> dataRows(posts) == 1);
        assertTrue(rowTexts(posts).contains("Robolectric 怎么测试界面？"));
        // As with the categories, position 1 is the first and only post, p1.
        clickRow(posts, 1);
        assertEquals("p1", started(forum, ShowCmsItemActivity.class).getStringExtra("cmsItemId"));

        // The latest-posts list is the third child of the global page.
        ListView latest = (ListView) global.getChildAt(2);
        // This waits on the raw adapter count, which is three posts here, and position 0 opens p3.
        waitFor(() -> latest.getAdapter().getCount() == 3);
        clickRow(latest, 0);
        Intent post = started(main, ShowCmsItemActivity.class);
        assertEquals("p3", post.getStringExtra("cmsItemId"));
        // Posts opened from the latest list are tagged with the catalog name "forum", as post()
        // does below.
        assertEquals("forum", post.getStringExtra("catalogName"));
    }

    @Test
    public void communityForumIsASecondTabAfterSignIn() throws Exception {
        server = Session.signIn("zhangsan");
        // The intent from SignedIn.as makes MainActivity start as the signed-in user, which adds
        // the community page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignedIn.as(server, "zhangsan", "123456")).setup().get();
        // The tab strip turns visible only once the second, community page exists.
        waitFor(() -> main.findViewById(R.id.tab_layout).getVisibility() == View.VISIBLE);
        ListView types = forumPage(main, 1).findViewById(R.id.foodtypeList);
        waitFor(() -> dataRows(types) == 2);
        assertTrue(rowTexts(types).contains("邻里互助"));
        // The community page's tab title comes from the pager adapter's page title.
        assertEquals("阳光小区", ((ViewPager) main.findViewById(R.id.ac_tab_vp)).getAdapter().getPageTitle(1));

        // another community: its page is built from that community's site
        MAppSite other = new MAppSite();
        // The new site's domain is the forum address, so the check below can tell that it was read
        // from this site.
        other.setDomainAddress(SysConfig.forumWebAddress);
        SysConfig.communityAppSite = other;
        // Only ForumMainFragment instances are refreshed, and freshView rebuilds their pages from
        // SysConfig.communityAppSite.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumMainFragment) {
                ((ForumMainFragment) f).freshView();
            }
        }
        // Session.field reads the page's serverAddress, which must now equal the new site's domain
        // address.
        assertEquals(SysConfig.forumWebAddress, Session.field(forumPage(main, 1), "serverAddress"));
    }

    @Test
    public void aPostedReplyShowsUnderItsPost() throws Exception {
        server = Session.signIn("zhangsan");
        // p1 already holds one reply on this server, which is what the wait below counts.
        Intent open = post("p1");
        ShowCmsItemActivity show = Robolectric.buildActivity(ShowCmsItemActivity.class, open).setup().get();
        ListView replies = show.findViewById(R.id.discussList);
        TextView reply = show.findViewById(R.id.tv_right);
        // The reply button appears only after the post loads, so this waits for both the existing
        // reply and the button.
        waitFor(() -> replies.getAdapter().getCount() == 1 && reply.getVisibility() == View.VISIBLE);
        assertEquals("Robolectric 怎么测试界面？", ((TextView) show.findViewById(R.id.cms_title)).getText().toString());
        assertEquals("回贴", reply.getText().toString());

        reply.performClick();
        Intent publish = started(show, PublishDiscussActivity.class);
        ActivityController<PublishDiscussActivity> controller = Robolectric.buildActivity(PublishDiscussActivity.class, publish).setup();
        PublishDiscussActivity discuss = controller.get();
        // The reply screen's label joins the 回贴 prefix and a colon with the post title.
        assertEquals("回贴:Robolectric 怎么测试界面？", ((TextView) discuss.findViewById(R.id.cms_title_label)).getText().toString());
        ((EditText) discuss.findViewById(R.id.cms_editer)).setText("谢谢，已经会了");
        discuss.findViewById(R.id.tv_right).performClick();
        // On a successful save the screen finishes itself, so finishing marks the save as done.
        waitFor(discuss::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(discuss).getResultCode());
        CmsDiscuss saved = (CmsDiscuss) shadowOf(discuss).getResultIntent().getSerializableExtra("cmsDiscuss");
        // The returned reply carries the signed-in user's id, a1 for zhangsan.
        assertEquals("a1", saved.getCreaterId());
        // The server also credits the replying user, so zhangsan's score goes from 0 to 1.
        waitFor(() -> server.cms().score("zhangsan") == 1);

        // Robolectric does not route results between separately built activities, so the reply
        // screen's result is delivered by hand; the post then lists the new reply without
        // reloading.
        shadowOf(show).receiveResult(publish, Activity.RESULT_OK, shadowOf(discuss).getResultIntent());
        assertTrue(rowTexts(replies).contains("谢谢，已经会了"));
        // A second instance built from the same intent loads again from the server, so it must
        // show both the old reply and the new one.
        ShowCmsItemActivity again = Robolectric.buildActivity(ShowCmsItemActivity.class, open).setup().get();
        ListView stored = again.findViewById(R.id.discussList);
        waitFor(() -> stored.getAdapter().getCount() == 2);
        assertTrue(rowTexts(stored).contains("张三"));
        assertTrue(rowTexts(stored).contains("谢谢，已经会了"));
    }

    @Test
    public void anEmptyReplyIsRefusedAndAFailedSaveStays() throws Exception {
        server = Session.signIn("zhangsan");
        Intent open = post("p2");
        PublishDiscussActivity discuss = replyTo(open);
        // Empty content is refused with a toast before any call is made.
        discuss.findViewById(R.id.tv_right).performClick();
        assertEquals("错误:内容不能为空", ShadowToast.getTextOfLatestToast());

        // With the server gone, the save request fails, so the toast shows the network error and
        // the screen stays open to keep the text.
        server.stop();
        ((EditText) discuss.findViewById(R.id.cms_editer)).setText("还在吗");
        discuss.findViewById(R.id.tv_right).performClick();
        waitFor(() -> discuss.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(discuss.isFinishing());
    }

    @Test
    public void aReplyWithTwoPicturesShowsThemInThePost() throws Exception {
        server = Session.signIn("zhangsan");
        Intent open = post("p2");
        PublishDiscussActivity discuss = replyTo(open);
        ((EditText) discuss.findViewById(R.id.cms_editer)).setText("照片在这里");
        // The add-image button starts ImgSelActivity for a result; that selector in turn starts
        // its own picker for a result, which the test answers.
        discuss.findViewById(R.id.cms_add_image).performClick();
        IntentForResult pick = shadowOf(discuss).getNextStartedActivityForResult();
        ImgSelActivity selector = Robolectric.buildActivity(ImgSelActivity.class, pick.intent).setup().get();
        // Two small files in the cache dir play the chosen photos; their distinct bytes let the
        // download below tell them apart.
        File[] photos = {new File(discuss.getCacheDir(), "a.jpg"), new File(discuss.getCacheDir(), "b.jpg")};
        Files.write(photos[0].toPath(), new byte[]{1, 2, 3});
        Files.write(photos[1].toPath(), new byte[]{4, 5});
        // Both URIs travel as ClipData items, which is how a multi-select result is delivered
        // here.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(photos[0]));
        clip.addItem(new ClipData.Item(Uri.fromFile(photos[1])));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The selector's own request is answered first, and then its result is forwarded to the
        // reply screen.
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        shadowOf(discuss).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // Each picked photo adds one view to cms_images, so two photos give two children.
        assertEquals(2, ((LinearLayout) discuss.findViewById(R.id.cms_images)).getChildCount());
        discuss.findViewById(R.id.tv_right).performClick();
        waitFor(discuss::isFinishing);

        ShowCmsItemActivity again = Robolectric.buildActivity(ShowCmsItemActivity.class, open).setup().get();
        ListView stored = again.findViewById(R.id.discussList);
        // p2 starts with no replies on this server, so the single row is the new reply.
        waitFor(() -> stored.getAdapter().getCount() == 1);
        View row = stored.getAdapter().getView(0, null, stored);
        assertTrue(Session.allText(row).contains("照片在这里"));
        assertEquals(2, ((LinearLayout) row.findViewById(R.id.discuss_images)).getChildCount());
        // The second image's stored file name is fetched from the forum address through
        // /getCommonFile/, and its bytes must match b.jpg, which checks both upload order and
        // content.
        CmsDiscuss saved = (CmsDiscuss) stored.getAdapter().getItem(0);
        try (java.io.InputStream in = new URL(SysConfig.forumWebAddress + "/getCommonFile/"
                + saved.getImages().get(1).getSaveFileName()).openStream()) {
            assertArrayEquals(new byte[]{4, 5}, in.readAllBytes());
        }
    }

    /** The forum post id as the forum opens it. */
    private static Intent post(String id) {
        // These extras match the ones the forum puts on the intents it starts: server address,
        // post id and catalog name.
        return new Intent(RuntimeEnvironment.getApplication(), ShowCmsItemActivity.class)
                .putExtra("serverAddress", SysConfig.forumWebAddress)
                .putExtra("cmsItemId", id).putExtra("catalogName", "forum");
    }

    /** The reply screen that the post's 回贴 starts, once the post has loaded. */
    private static PublishDiscussActivity replyTo(Intent open) {
        ShowCmsItemActivity show = Robolectric.buildActivity(ShowCmsItemActivity.class, open).setup().get();
        TextView reply = show.findViewById(R.id.tv_right);
        // The 回贴 button becomes visible only once the post has loaded, and a click before then
        // would start nothing.
        waitFor(() -> reply.getVisibility() == View.VISIBLE);
        reply.performClick();
        // The started intent is taken from the post screen and built into a live reply screen, set
        // up and ready for input.
        return Robolectric.buildActivity(PublishDiscussActivity.class, started(show, PublishDiscussActivity.class)).setup().get();
    }
}
