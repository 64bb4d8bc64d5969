/*
 * Drives the more screen through Robolectric: each icon click is followed by reading the next
 * started intent, and its extras or target class are checked. The feedback, cache-clear and
 * favourites screens are followed further. The favourites test writes products with DataHelper and
 * builds the favourites screen afterwards, so the list it shows comes from the stored rows.
 */
package com.jaltaren.loseweight;

import static com.jaltaren.loseweight.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaltaren.loseweight.cache.FileCache;
import com.jaltaren.loseweight.cache.FileDataCache;
import com.jaltaren.loseweight.db.DataHelper;
import com.jaltaren.loseweight.util.HttpUrl;
import com.jaltaren.loseweight.util.SomeFlagCode;

import com.umeng.fb.ConversationActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "more" screen's icons, and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class MoresTest {

    /**
     * Clicks the view and pops the next intent started by this activity; each call consumes one
     * intent, so clicks must be checked in the order they happen.
     */
    private static Intent click(MoresActivity mores, int id) {
        mores.findViewById(id).performClick();
        return shadowOf(mores).getNextStartedActivity();
    }

    @Test
    public void iconsOpenPagesFavouritesShareClearCacheAndAbout() throws Exception {
        MoresActivity mores = Robolectric.buildActivity(MoresActivity.class).setup().get();
        Intent orders = click(mores, R.id.iv_1);
        assertEquals(SomeFlagCode.WEB_TAOBAO, orders.getIntExtra("flag", 0));
        assertEquals(HttpUrl.me_book_path, orders.getStringExtra("url"));
        assertEquals("我的淘宝订单", orders.getStringExtra("titleContent"));
        Intent cart = click(mores, R.id.iv_2);
        assertEquals(HttpUrl.me_shopping_cart_path, cart.getStringExtra("url"));
        assertEquals("我的购物车", cart.getStringExtra("titleContent"));
        assertEquals(CollectActivity.class.getName(), click(mores, R.id.iv_3).getComponent().getClassName());
        Intent feedback = click(mores, R.id.iv_4);
        assertEquals(ConversationActivity.class.getName(), feedback.getComponent().getClassName());
        // The started intent is used to build the feedback screen, which must show the fragment
        // tagged umeng_feedback after setup.
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, feedback).setup().get();
        assertTrue(conversation.getSupportFragmentManager().findFragmentByTag("umeng_feedback").isVisible());

        Intent share = click(mores, R.id.iv_6);
        // A share goes through the system chooser, so the real send intent sits in EXTRA_INTENT
        // and its text is read from there.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("所以分享给大家!"));

        // One file goes in the picture cache and one in the data cache under today_path with 0
        // appended. Both must exist before the click and neither after, showing that the clear
        // icon empties both caches.
        File picture = new FileCache(mores).getFile("http://img.shopdata.example/bao/10001.jpg");
        File data = new FileDataCache(mores).getFile(HttpUrl.today_path + 0);
        assertTrue(picture.createNewFile() && data.createNewFile());
        mores.findViewById(R.id.iv_7).performClick();
        assertEquals("缓存已清除！", ShadowToast.getTextOfLatestToast());
        assertFalse(picture.exists() || data.exists());

        assertEquals(AboutActivity.class.getName(), click(mores, R.id.iv_9).getComponent().getClassName());
    }

    @Test
    public void favouritesListTheStoredProductsAndOpenThemAgain() {
        // Built before anything is stored, so the empty-state image must be visible.
        CollectActivity empty = Robolectric.buildActivity(CollectActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_collect_iv).getVisibility());

        DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
        db.insert("10001", "雪纺连衣裙 夏季新款", "http://img.shopdata.example/bao/10001.jpg", "129.00", "259.00", "5.0");
        db.insert("10004", "运动跑鞋 透气减震", "http://img.shopdata.example/bao/10004.jpg", "199.00", "399.00", "5.0");
        db.insert("10006", "跳绳 计数款", "http://img.shopdata.example/bao/10006.jpg", "19.90", "39.90", "5.0");
        // A new screen is built after the inserts so it reads the stored rows; the test expects
        // two rows from the three inserted products, with position 1 being product 10006, whose
        // click opens its product page.
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        assertEquals(View.GONE, collect.findViewById(R.id.no_collect_iv).getVisibility());
        ListView lv = collect.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll1).performClick();
        Intent product = started(WebActivity.class);
        assertEquals(SomeFlagCode.WEB_PRODUCT, product.getIntExtra("flag", 0));
        assertEquals(HttpUrl.pItem + "10006", product.getStringExtra("url"));
    }
}
