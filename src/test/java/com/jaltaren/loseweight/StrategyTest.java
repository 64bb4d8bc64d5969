/*
 * Tests the four category menus, the article list they open and an article page, plus the list's
 * cache and its handling of a broken download. Each menu click starts the list screen with a Title
 * and a Path extra, checked by category(). The list is then built from that intent, loads in the
 * background and lays out articles two to a row. The last test serves the list from its own
 * socket, dropping the first response halfway, to see the failure reported and a refresh load it.
 */
package com.jaltaren.loseweight;

import static com.jaltaren.loseweight.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.loseweight.util.HttpUrl;
import com.jaltaren.loseweight.util.StreamTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The four category menus, the article lists and the article pages. */
@RunWith(RobolectricTestRunner.class)
public class StrategyTest {

    /**
     * Reads the next screen started anywhere in the app, expects the article list, and checks its
     * title and path; the returned intent can later build that list.
     */
    private static Intent category(String title, String path) {
        Intent intent = started(Strategy_LoseItemActivity.class);
        assertEquals(title, intent.getStringExtra("Title"));
        assertEquals(path, intent.getStringExtra("Path"));
        return intent;
    }

    @Test
    public void categoriesOpenTheirArticlesTwoARowAndAnArticleOpensItsPage() {
        TestSupport.server();
        Season_LoseActivity season = Robolectric.buildActivity(Season_LoseActivity.class).setup().get();
        season.findViewById(R.id.ll_chun).performClick();
        Intent spring = category("春季减肥", HttpUrl.seasonPath + 1);
        Part_LoseActivity part = Robolectric.buildActivity(Part_LoseActivity.class).setup().get();
        part.findViewById(R.id.iv_hand).performClick();
        category("瘦手臂", HttpUrl.partPath + 5);
        Dietary_LoseActivity dietary = Robolectric.buildActivity(Dietary_LoseActivity.class).setup().get();
        GridView grid = dietary.findViewById(R.id.gv);
        // Grid position 11 gives dietaryPath plus 12, and position 0 on the next grid gives
        // signPath plus 1: in both grids the number in the path is one more than the clicked
        // position.
        grid.performItemClick(null, 11, 11);
        category("鸡蛋减肥", HttpUrl.dietaryPath + 12);
        Sign_LoseActivity sign = Robolectric.buildActivity(Sign_LoseActivity.class).setup().get();
        ((GridView) sign.findViewById(R.id.gv)).performItemClick(null, 0, 0);
        category("针灸减肥", HttpUrl.signPath + 1);

        Strategy_LoseItemActivity list = Robolectric.buildActivity(Strategy_LoseItemActivity.class, spring).setup().get();
        assertEquals("春季减肥", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ListView lv = list.findViewById(R.id.lv);
        TestSupport.waitUntil(() -> lv.getAdapter() != null);
        assertEquals(View.GONE, list.findViewById(R.id.relativeLayoutPB).getVisibility());
        // The list shows two rows; row 0 shows its second article slot and row 1 has that slot
        // GONE.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(((TextView) row.findViewById(R.id.tv1)).getText().toString().startsWith("春天容易犯困"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll2_1).getVisibility());
        assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll2_1).getVisibility());
        ImageView picture = row.findViewById(R.id.iv1);
        TestSupport.waitUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120);

        // The second slot of row 0 opens article 102's page, which titles itself and loads that
        // URL into its WebView.
        row.findViewById(R.id.ll2_1).performClick();
        Intent page = started(StrategyWeb_ViewActivity.class);
        assertEquals("春季多吃这些蔬菜", page.getStringExtra("Title"));
        assertEquals(HttpUrl.webPath + "102", page.getStringExtra("Url"));
        StrategyWeb_ViewActivity web = Robolectric.buildActivity(StrategyWeb_ViewActivity.class, page).setup().get();
        assertEquals("春季多吃这些蔬菜", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(HttpUrl.webPath + "102", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void offlineTheListComesFromTheCache() {
        TestSupport.server();
        // The summer list is first loaded online so that the offline build that follows can fill
        // its list; the first row's text must then match the summer data.
        Intent summer = new Intent(RuntimeEnvironment.getApplication(), Strategy_LoseItemActivity.class)
                .putExtra("Title", "夏季减肥").putExtra("Path", HttpUrl.seasonPath + 2);
        ListView online = Robolectric.buildActivity(Strategy_LoseItemActivity.class, summer).setup().get().findViewById(R.id.lv);
        TestSupport.waitUntil(() -> online.getAdapter() != null);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView offline = Robolectric.buildActivity(Strategy_LoseItemActivity.class, summer).setup().get().findViewById(R.id.lv);
        TestSupport.waitUntil(() -> offline.getAdapter() != null);
        View row = offline.getAdapter().getView(0, null, offline);
        assertTrue(((TextView) row.findViewById(R.id.tv1)).getText().toString().startsWith("冰淇淋和含糖饮料"));
    }

    @Test
    public void aDroppedDownloadSaysSoAndIsNotServedFromTheCache() throws Exception {
        TestSupport.server();
        // The real list body is fetched from the stub server first so the socket below can serve
        // the same bytes.
        byte[] body = StreamTool.read(new URL(HttpUrl.seasonPath + 1).openStream());
        // Port 0 picks a free port, and a backlog of two holds both expected connections.
        ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            // The first pass writes half the body and the second the whole body, one accepted
            // connection each.
            for (int sent : new int[] {body.length / 2, body.length}) { // the first connection drops halfway
                try (Socket s = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Reads request lines until the blank line that ends the headers; the request
                    // itself is not looked at.
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream out = s.getOutputStream();
                    // One chunk is declared with the full body length in hex: for a 300-byte body
                    // the header says 12c, so the first connection, which sends 150 bytes and
                    // closes, leaves the chunk short.
                    out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(body.length) + "\r\n").getBytes());
                    out.write(body, 0, sent);
                    // Only the complete pass ends the chunk and sends the zero-length last chunk.
                    out.write((sent < body.length ? "" : "\r\n0\r\n\r\n").getBytes());
                } catch (IOException e) {
                    // A socket error ends the serving thread.
                    return;
                }
            }
        });
        // Daemon, so the thread cannot keep the test JVM alive.
        serving.setDaemon(true);
        serving.start();
        Intent dropped = new Intent(RuntimeEnvironment.getApplication(), Strategy_LoseItemActivity.class)
                .putExtra("Title", "春季减肥").putExtra("Path", "http://127.0.0.1:" + server.getLocalPort() + "/list");
        Strategy_LoseItemActivity list = Robolectric.buildActivity(Strategy_LoseItemActivity.class, dropped).setup().get();
        // After the short response the progress bar must be hidden and the failure toast shown.
        TestSupport.waitUntil(() -> list.findViewById(R.id.relativeLayoutPB).getVisibility() == View.GONE);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

        // The refresh icon loads again, reaching the second connection, which gets the full body
        // and yields two rows.
        list.findViewById(R.id.refresh_iv).performClick();
        ListView lv = list.findViewById(R.id.lv);
        TestSupport.waitUntil(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        server.close();
    }
}
