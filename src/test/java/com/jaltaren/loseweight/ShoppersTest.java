/*
 * Follows a product from today's list to its page and on to a keyword search, with data from the
 * stub server. The list and its pictures load in the background, so the test idles the main looper
 * until the adapter and bitmap appear. The product page's favourite button writes and deletes rows
 * through DataHelper, and its keyword pop-up starts a search page. The other two tests cover a
 * product with no known keywords and a failed list load.
 */
package com.jaltaren.loseweight;

import static com.jaltaren.loseweight.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.loseweight.db.DataHelper;
import com.jaltaren.loseweight.util.HttpUrl;
import com.jaltaren.loseweight.util.SomeFlagCode;
import com.jaltaren.loseweight.vo.ProductBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Today's products, the product page, its favourite toggle and keyword pop-up. */
@RunWith(RobolectricTestRunner.class)
public class ShoppersTest {

    @Test
    public void productsOpenThePageWhichStoresFavouritesAndSearchesKeywords() {
        TestSupport.server();
        ShoppersActivity shoppers = Robolectric.buildActivity(ShoppersActivity.class).setup().get();
        ListView lv = shoppers.findViewById(R.id.lv);
        // Loading runs in the background: the test waits until the adapter is set, then expects
        // the progress bar hidden and four rows.
        TestSupport.waitUntil(() -> lv.getAdapter() != null);
        assertEquals(View.GONE, shoppers.findViewById(R.id.relativeLayoutPB).getVisibility());
        assertEquals(4, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("【超值购】雪纺连衣裙 夏季新款", ((TextView) row.findViewById(R.id.tv1_1)).getText().toString());
        assertEquals("￥129.0", ((TextView) row.findViewById(R.id.tv1_2)).getText().toString());
        assertEquals("5.0折", ((TextView) row.findViewById(R.id.tv1_4)).getText().toString());
        ImageView picture = row.findViewById(R.id.iv2);
        // The row's picture loads in the background; the wait ends when the image view holds a
        // bitmap 120 pixels wide.
        TestSupport.waitUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120);

        // A click on the row starts the product page with a URL built from pItem and the id, and
        // the whole product bean as a serializable extra.
        row.findViewById(R.id.ll1).performClick();
        Intent product = started(WebActivity.class);
        assertEquals(SomeFlagCode.WEB_PRODUCT, product.getIntExtra("flag", 0));
        assertEquals(HttpUrl.pItem + "10001", product.getStringExtra("url"));
        assertEquals("10001", ((ProductBean) product.getSerializableExtra("bean")).getNum_iid());

        // the page opens on a fresh database
        WebActivity web = Robolectric.buildActivity(WebActivity.class, product).setup().get();
        DataHelper db = new DataHelper(shoppers);
        // Before the favourite button is pressed no row for 10001 exists.
        assertEquals(null, db.select("10001"));
        assertEquals("淘宝网 雪纺连衣裙 夏季新款", ((TextView) web.findViewById(R.id.title)).getText().toString());
        View pop = web.findViewById(R.id.web_pop);
        // Keywords arrive after the page loads; the pop-up turns visible with them.
        TestSupport.waitUntil(() -> pop.getVisibility() == View.VISIBLE);
        assertEquals("短袖 连衣裙 雪纺", ((TextView) web.findViewById(R.id.web_pop_tv)).getText().toString());

        // The favourite button toggles: the first click stores the product and the second deletes
        // it, each with its own toast.
        web.findViewById(R.id.collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("雪纺连衣裙 夏季新款", db.select("10001").getTitle());
        web.findViewById(R.id.collect).performClick();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, db.select("10001"));

        // Clicking the pop-up starts a search page whose URL is shopping_search_path plus the
        // keywords. That page's title carries the keywords, its favourite button is invisible, and
        // a stored keyword list must exist in the database afterwards.
        pop.performClick();
        Intent search = shadowOf(web).getNextStartedActivity();
        assertEquals(SomeFlagCode.WEB_SEARCH, search.getIntExtra("flag", 0));
        assertEquals(HttpUrl.shopping_search_path + "短袖 连衣裙 雪纺", search.getStringExtra("url"));
        WebActivity results = Robolectric.buildActivity(WebActivity.class, search).setup().get();
        assertEquals("搜索：短袖 连衣裙 雪纺", ((TextView) results.findViewById(R.id.title)).getText().toString());
        assertEquals(View.INVISIBLE, results.findViewById(R.id.collect).getVisibility());
        assertNotNull(db.selectGuessAll());
    }

    @Test
    public void noKeywordsForAnUnknownProductKeepsThePopUpHidden() {
        TestSupport.server();
        Intent product = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("flag", SomeFlagCode.WEB_PRODUCT).putExtra("titleContent", "旧商品").putExtra("url", HttpUrl.pItem + "99999")
                .putExtra("bean", new ProductBean("99999", "旧商品", "http://img.shopdata.example/bao/99999.jpg", "10.00", "20.00", "5.0", "", "0", "1"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, product).setup().get();
        DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
        // The keyword lookup for an unknown id stores a placeholder entry; once it appears, one
        // more idle runs what was posted to the main thread so the pop-up state is settled before
        // it is checked.
        TestSupport.waitUntil(() -> db.selectGuessAll() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未找到 未找到 未找到", db.selectGuessAll().get(0).getName());
        assertEquals(View.GONE, web.findViewById(R.id.web_pop).getVisibility());
    }

    @Test
    public void aFailedLoadHidesTheWaitBarAndSaysSo() {
        TestSupport.server();
        // Points HTTP at port 1 while the screen loads; the finally block runs server() again
        // whether or not the wait passes, before the failure toast is checked.
        System.setProperty("http.proxyPort", "1"); // nothing answers there
        try {
            View wait = Robolectric.buildActivity(ShoppersActivity.class).setup().get().findViewById(R.id.relativeLayoutPB);
            TestSupport.waitUntil(() -> wait.getVisibility() == View.GONE);
        } finally {
            TestSupport.server();
        }
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
