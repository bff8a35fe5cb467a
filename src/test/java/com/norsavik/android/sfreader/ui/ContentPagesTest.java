/*
 * Drives the app under Robolectric through AppDriver: each test opens a driver, which starts the
 * local backend and stops it when the try block ends, then routes to a page the way the app does.
 * It picks up the started activity with driver.next() and waits with idleUntil for asynchronous
 * loads before asserting on views. signIn and text are shared helpers that PartyPagesTest,
 * PushTest and VideoDetailTest also call.
 */
package com.norsavik.android.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.ui.widgets.H5WebView;
import com.norsavik.android.libnet.http.HttpUtils;
import com.norsavik.android.liblist.RefreshRecyclerView;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's content pages reached the way the app routes to them: a news article, an enterprise URL page, a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

    /**
     * Both the success and the error callback store into the one-element array, so the wait ends
     * on either outcome; a failed guest login shows up only in later assertions. idleUntil throws
     * an AssertionError if neither callback arrives within its wait.
     */
    static void signIn() {
        Object[] login = new Object[1];
        UserManager.Companion.getInstance2().guestLogin().subscribe(e -> login[0] = e, e -> login[0] = e);
        AppDriver.idleUntil(() -> login[0] != null);
    }

    /**
     * Casts straight to TextView, so an id that names another kind of view throws
     * ClassCastException, and an id missing from the layout throws a NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewsArticleShowsItsTextAndComments() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            // Routes the way the app does, using the path the app derives for content type 2, with
            // content id 102.
            ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.INSTANCE.getPathByContentTypeExtended(2, 0), "102", "新闻", 0);
            Activity news = driver.next();
            // Title and comments load separately, so the wait covers both; asserting earlier could
            // see an empty title or a partial list. The count of 2 matches the comment count
            // checked below.
            AppDriver.idleUntil(() -> text(news, R.id.news_title).length() > 0
                    && ((RefreshRecyclerView) news.findViewById(R.id.detail_comment_list)).getContentView().getChildCount() == 2);
            assertEquals("基层党建工作要闻", text(news, R.id.title));
            assertTrue(text(news, R.id.news_source).startsWith("机关党委"));
            // The expected label is formatted from the app's own string resource with 2, so the
            // check follows the resource's wording.
            assertEquals(news.getString(R.string.comment_count, 2), text(news, R.id.detail_comment_count));
        }
    }

    @Test
    public void anEnterpriseUrlPageOfAStudyTaskLoadsItsAddressAndTellsTheTask() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            signIn();
            // Built directly with ARouter because the page needs the content_id, type and
            // userStudyTaskId extras, which this route carries.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/enterpriseURL")
                    .withString("content_id", "703").withLong("type", 1).withLong("userStudyTaskId", 9).navigation();
            Activity page = driver.next();
            ShadowWebView web = shadowOf((H5WebView) page.findViewById(R.id.web_webview));
            // The page loads its address asynchronously, so the shadow reports no URL until that
            // load has run.
            AppDriver.idleUntil(() -> web.getLastLoadedUrl() != null);
            assertEquals(HttpUtils.norsavik_url + "static/media-center.html", web.getLastLoadedUrl());
            assertEquals("融媒体中心", text(page, R.id.title));
            // Checks on the backend side that the page reported the visit: the stored record for
            // urlId 703 carries userStudyTaskId 9.
            assertEquals(9, driver.server.store().find("studyTaskVisits", "urlId", 703).get("userStudyTaskId").getAsLong());
            assertTrue(text(page, R.id.detail_comment_holder).length() > 0);
        }
    }

    @Test
    public void aWebPageTakesThePageTitleAndGoesBackWithinThePage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // No sign-in here; this route opens a plain address.
            ARouterUtils.INSTANCE.openUrl("https://example.invalid/about", null);
            Activity h5 = driver.next();
            H5WebView webView = h5.findViewById(R.id.web_webview);
            ShadowWebView web = shadowOf(webView);
            assertEquals("https://example.invalid/about", web.getLastLoadedUrl());
            // Robolectric fetches no pages, so the test raises the page-title callback itself.
            web.getWebChromeClient().onReceivedTitle(webView, "关于我们");
            AppDriver.idleUntil(() -> text(h5, R.id.title).length() > 0);
            assertEquals("关于我们", text(h5, R.id.title));

            // With history, back must call goBack exactly once and keep the activity open; without
            // history, the same press finishes it.
            web.setCanGoBack(true);
            h5.onBackPressed();
            assertEquals(1, web.getGoBackInvocations());
            assertFalse(h5.isFinishing());
            web.setCanGoBack(false);
            h5.onBackPressed();
            assertTrue(h5.isFinishing());
        }
    }
}
