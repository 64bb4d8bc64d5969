/*
 * Tests the user-info web screen, which loads its page with the token cookie and answers a page's
 * file input from the gallery or the camera. A camera activity is registered with the shadow
 * package manager, and the Pictures directory is created, so the chooser can add a capture intent
 * with an output file. The first test picks from the gallery, then from the camera, through
 * onShowFileChooser and receiveResult, and then checks that a shop URL is handed to WebActivity.
 * The second test checks pause and resume.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jaltaren.loseweight.base.AppPreferences;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebUserInfoActivityTest {

    static Intent userInfo(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebUserInfoActivity.class)
                .putExtra("extra_web_url", url);
    }

    @Test
    public void loadsItsPageAnswersAFileInputWithGalleryOrCameraAndHandsShopLinksToWeb() {
        AppPreferences.getInstance().putString(AppPreferences.KEY_ACCESS_TOKEN, "tok-2");
        // Makes ACTION_IMAGE_CAPTURE resolvable, so the chooser can offer a camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The camera's output file goes under public Pictures, so that directory must exist
        // beforehand.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();

        WebUserInfoActivity activity = Robolectric.buildActivity(WebUserInfoActivity.class,
                userInfo(WebActivityTest.PAGE)).setup().get();
        WebView view = WebActivityTest.page(activity);
        assertEquals(WebActivityTest.PAGE, WebActivityTest.loaded(activity));
        assertEquals("accessToken=tok-2", CookieManager.getInstance().getCookie(WebActivityTest.PAGE));

        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        assertTrue(chrome.onShowFileChooser(view, picked::set, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, chooser.requestCode);
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Uri photo = Uri.parse("content://media/external/images/media/5");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, picked.get());

        chrome.onShowFileChooser(view, picked::set, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        Parcelable[] cameras = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Uri photoFile = ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A RESULT_OK without data counts as a camera shot: the callback gets a file: URI for the
        // EXTRA_OUTPUT path of the first initial intent.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("the camera's photo", "file:" + photoFile.getPath(), picked.get()[0].toString());

        WebActivityTest.drainStarted();
        // A shop URL with the shop flag is not loaded here. The screen starts WebActivity with the
        // same URL and flag, starts nothing else, finishes itself and sets no cookie for the shop
        // host.
        WebUserInfoActivity shop = Robolectric.buildActivity(WebUserInfoActivity.class,
                userInfo(WebActivityTest.SHOP).putExtra("extra_is_youzan", true)).setup().get();
        Intent web = started(WebActivity.class);
        assertNull("nothing on top of it", AccountTesting.nextStarted());
        assertEquals(WebActivityTest.SHOP, web.getStringExtra("extra_web_url"));
        assertTrue(web.getBooleanExtra("extra_is_youzan", false));
        assertTrue(shop.isFinishing());
        assertNull("the token stays with the app's pages", CookieManager.getInstance().getCookie(WebActivityTest.SHOP));
    }

    @Test
    public void aPauseForTheChooserKeepsThePageAndResumesIt() {
        ActivityController<WebUserInfoActivity> controller = Robolectric.buildActivity(WebUserInfoActivity.class,
                userInfo(WebActivityTest.PAGE)).setup();
        WebView view = WebActivityTest.page(controller.get());
        // The chooser pauses the screen; the page is not reloaded, and resuming resumes the
        // WebView.
        controller.pause();
        assertEquals("no reload", 0, shadowOf(view).getReloadInvocations());
        controller.resume();
        assertTrue(shadowOf(view).wasOnResumeCalled());
    }
}
