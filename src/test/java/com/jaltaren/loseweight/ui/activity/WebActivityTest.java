package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * PAGE sits on the app's own host and port and receives the access-token cookie. SHOP is
     * opened with the shop flag extra.
     */
    static final String PAGE = "http://app.example:8686/share/point/7";
    static final String SHOP = "http://shop.example/v2/showcase/homepage";

    static Intent web(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("extra_web_url", url);
    }

    static WebView page(Activity activity) {
        return (WebView) activity.findViewById(R.id.web_view);
    }

    static String loaded(Activity activity) {
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    /** Forgets the screens started so far. */
    static void drainStarted() {
        // Pulls started intents until none is left, so later checks see only screens started after
        // this call.
        while (AccountTesting.nextStarted() != null) {
        }
    }

    @Test
    public void leanLinkAtStartShowsInWebAndAnAppActionInThePageOpensItsScreen() {
        // First use is turned off and a token is stored so the splash routes the link instead of a
        // first-use or login screen. The 2.6-second idle gives the splash time to start its next
        // screen.
        AppPreferences.getInstance().putBoolean(AppPreferences.KEY_FIRST_USE, false);
        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, "t");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lean://web?extra_web_url=" + Uri.encode(PAGE)));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent toWeb = started(WebActivity.class);

        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, toWeb).setup();
        WebActivity web = controller.get();
        // On create, the web screen passes its URL through the router, which starts another
        // WebActivity. The test feeds that intent back through newIntent, and only then is PAGE
        // loaded.
        Intent routed = AccountTesting.nextStarted();
        assertEquals("the router's web screen: this one again", WebActivity.class.getName(),
                routed.getComponent().getClassName());
        assertFalse(web.isFinishing());
        controller.newIntent(routed);
        assertEquals(PAGE, loaded(web));

        WebViewClient client = shadowOf(page(web)).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(page(web), "http://app.example:8686/share/point/8"));
        assertNull(AccountTesting.nextStarted());
        assertTrue(client.shouldOverrideUrlLoading(page(web), "lean://main"));
        assertEquals(MainActivity.class.getName(), AccountTesting.nextScreen());
    }

    @Test
    public void pageCarriesTokenAndAgentShowsItsTitleSharesByItsMetaTagsAndBackGoesBackFirst() {
        AppPreferences.getInstance().putString(AppPreferences.KEY_ACCESS_TOKEN, "tok-1");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, web(PAGE)).setup().get();
        WebView view = page(web);
        assertEquals(PAGE, loaded(web));
        // The cookie holds only the access token, and the agent string gets a fixed suffix.
        assertEquals("accessToken=tok-1", CookieManager.getInstance().getCookie(PAGE));
        assertTrue(view.getSettings().getUserAgentString().endsWith(" 21tian"));

        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        chrome.onReceivedTitle(view, "七天瘦身");
        assertEquals("七天瘦身", ((TextView) web.findViewById(R.id.tool_bar_title)).getText().toString());

        View share = web.findViewById(R.id.tool_bar_refresh);
        // The share button (tool_bar_refresh) starts invisible. When a page finishes, a script URL
        // asks the page for its share tags, and the page answers with console messages prefixed
        // lean-share:, lean-img:, lean-content: and lean-title:. "lean-share:true" makes the
        // button visible.
        assertEquals(View.INVISIBLE, share.getVisibility());
        shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
        assertTrue("asks the page for its share tags", loaded(web).contains("x-lean-share-title"));
        for (String message : new String[] {"lean-share:true", "lean-img:http://app.example:8686/i.png",
                "lean-content:每天十分钟", "lean-title:七天瘦身计划"}) {
            chrome.onConsoleMessage(new ConsoleMessage(message, PAGE, 1, ConsoleMessage.MessageLevel.LOG));
        }
        assertEquals(View.VISIBLE, share.getVisibility());

        share.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("七天瘦身计划",
                ((TextView) popup.getContentView().findViewById(R.id.share_title)).getText().toString());
        // The open popup dims the window to alpha 0.4. Sharing fails here with a toast, and the
        // popup closes with alpha back at 1.
        assertEquals(0.4f, web.getWindow().getAttributes().alpha, 0.001f);
        popup.getContentView().findViewById(R.id.share_wechat).performClick();
        assertEquals("no platform here", "分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        assertEquals(1f, web.getWindow().getAttributes().alpha, 0.001f);

        // Back steps through the WebView's history while it can go back, and finishes the screen
        // only once it cannot.
        shadowOf(view).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void closingWithoutTheMainScreenReturnsToItOrToLoginWithoutAUser() {
        // Closing covers three cases: with no user id it goes to login; with a user id but no main
        // screen it starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK; with a user signed in and
        // MainActivity built it only finishes with RESULT_OK.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, web(PAGE)).setup().get();
        web.findViewById(R.id.tool_bar_back_image).performClick();
        assertTrue(web.isFinishing());
        assertEquals(LoginActivity.class.getName(), AccountTesting.nextScreen());

        AppPreferences.getInstance().putString(AppPreferences.KEY_USER_ID, "u1");
        web = Robolectric.buildActivity(WebActivity.class, web(PAGE)).setup().get();
        web.findViewById(R.id.tool_bar_back_image).performClick();
        Intent main = started(MainActivity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        TestSupport.signIn(TestSupport.withProfile(new Accounts.User()));
        Robolectric.buildActivity(MainActivity.class).setup();
        web = Robolectric.buildActivity(WebActivity.class, web(PAGE)).setup().get();
        drainStarted();
        web.findViewById(R.id.tool_bar_back_image).performClick();
        assertTrue(web.isFinishing());
        assertNull("back to the open main screen", AccountTesting.nextStarted());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void shopPageChecksTheShopLoginFirst() {
        // For the shop page the screen first checks the shop login and loads the page after it.
        // Without KEY_TOKEN the check fails: the screen finishes with a toast and never loads the
        // page.
        TestSupport.signIn(new Accounts.User());
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                web(SHOP).putExtra("extra_is_youzan", true)).setup().get();
        TestSupport.waitUntil(() -> SHOP.equals(loaded(web)));

        AppPreferences.getInstance().remove(AppPreferences.KEY_TOKEN);
        WebActivity refused = Robolectric.buildActivity(WebActivity.class,
                web(SHOP).putExtra("extra_is_youzan", true)).setup().get();
        TestSupport.waitUntil(refused::isFinishing);
        assertEquals("有赞未登录", ShadowToast.getTextOfLatestToast());
        assertNull(loaded(refused));
    }

    @Test
    public void anActionForAnotherScreenClosesItAndTheCustomInfoPageGetsTheUserId() {
        // A URL that is an action for another screen loads nothing; the screen finishes and starts
        // only MainActivity.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, web("lean://main")).setup().get();
        assertTrue(web.isFinishing());
        assertNull(loaded(web));
        assertEquals("and opens nothing on top of it", MainActivity.class.getName(), AccountTesting.nextScreen());
        assertNull(AccountTesting.nextStarted());

        AppPreferences.getInstance().putString(AppPreferences.KEY_USER_ID, "u9");
        // The custom-info page gets the stored user id appended, "u9" here.
        String customInfo = "http://service.example:8686/train/customInfo/";
        web = Robolectric.buildActivity(WebActivity.class, web(customInfo)).setup().get();
        assertEquals(customInfo + "u9", loaded(web));
    }

    @Test
    public void anotherSitesPageGetsNoTokenAndAPauseKeepsThePage() {
        AppPreferences.getInstance().putString(AppPreferences.KEY_ACCESS_TOKEN, "tok-3");
        String other = "http://other.example/page";
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, web(other)).setup();
        assertEquals(other, loaded(controller.get()));
        // A page on another host gets no token cookie.
        assertNull(CookieManager.getInstance().getCookie(other));

        // Pausing does not reload the page, and resuming resumes the WebView.
        controller.pause();
        assertEquals("no reload", 0, shadowOf(page(controller.get())).getReloadInvocations());
        controller.resume();
        assertTrue(shadowOf(page(controller.get())).wasOnResumeCalled());
    }

    @Test
    public void shopOpensAtOnceBesideTheMainScreenAndShareShowsOnlyWhileThePageAllowsIt() {
        // With a user signed in and MainActivity open, the shop page loads at once with no login
        // check.
        TestSupport.signIn(TestSupport.withProfile(new Accounts.User()));
        Robolectric.buildActivity(MainActivity.class).setup();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                web(SHOP).putExtra("extra_is_youzan", true)).setup().get();
        assertEquals("no check needed", SHOP, loaded(web));

        WebView view = page(web);
        View share = web.findViewById(R.id.tool_bar_refresh);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // The share button follows the last lean-share message, and moving to another page hides
        // it until that page reports again.
        chrome.onConsoleMessage(new ConsoleMessage("lean-share:false", SHOP, 1, ConsoleMessage.MessageLevel.LOG));
        assertEquals(View.INVISIBLE, share.getVisibility());
        chrome.onConsoleMessage(new ConsoleMessage("lean-share:true", SHOP, 1, ConsoleMessage.MessageLevel.LOG));
        assertEquals(View.VISIBLE, share.getVisibility());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SHOP + "/goods/1");
        assertEquals("the next page tells again", View.INVISIBLE, share.getVisibility());
    }
}
