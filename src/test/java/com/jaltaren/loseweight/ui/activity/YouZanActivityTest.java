/*
 * Drives the goods web screen under Robolectric for a signed-in stub user. It checks that the
 * goods URL passed in the intent is the one the WebView loads. It then checks that a back press
 * steps the page back while the WebView has history, and that the toolbar's navigation button
 * finishes the screen and starts the main screen.
 */
package com.jaltaren.loseweight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouZanActivityTest {

    @Test
    public void goodsPageLoadsForASignedInUserBackGoesBackFirstAndClosingTheLastScreenOpensMain() {
        TestSupport.signIn(new stub.Accounts.User());
        // The goods URL travels as an intent extra, and the assertion below checks that the same
        // string reaches the WebView.
        String goods = WebActivityTest.SHOP + "?goods=12";
        YouZanActivity shop = Robolectric.buildActivity(YouZanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YouZanActivity.class)
                        .putExtra("extra_youzan_goods_url", goods)).setup().get();
        WebView view = WebActivityTest.page(shop);
        assertEquals(goods, WebActivityTest.loaded(shop));

        // Faking history on the shadow sends onBackPressed down its go-back branch. One goBack
        // call and a screen that is still open show the press was spent on the page.
        shadowOf(view).setCanGoBack(true);
        shop.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(shop.isFinishing());

        Toolbar toolbar = (Toolbar) shop.findViewById(R.id.toolbar);
        // The navigation icon is located as the toolbar's ImageButton child and clicked, so the
        // screen's own up handling runs.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(shop.isFinishing());
        assertEquals(MainActivity.class.getName(), AccountTesting.nextScreen());
    }
}
