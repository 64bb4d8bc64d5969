/*
 * The older version's content servers (the *.shopdata.example hosts of util/HttpUrl.java):
 * strategy articles by category and their pages, today's product list, pictures, and the
 * guess-you-like keywords of a product. Seeded from data/old_articles.json and
 * data/old_products.json; page views are counted in memory.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static stub.StubServer.str;

public class OldContent {

    /** The app drops the first 44 characters of an article's img (StrategyListViewAdapter). */
    static final String THUMB_PREFIX = "http://test.shopdata.example/jianfei/thumbs/";
    static final String ARTICLE_PICS = "http://test.shopdata.example/jianfei/pic/";
    static final String PAGES = "http://test.shopdata.example/jianfei/model/html.php?id=";
    static final String PRODUCT_PICS = "http://img.shopdata.example/bao/";
    static final String NONE = "未找到";

    private final List<JsonObject> articles = new ArrayList<>();
    private final List<JsonObject> products = new ArrayList<>();

    public static void register(StubServer s) {
        OldContent c = new OldContent();
        for (JsonElement e : StubServer.data("old_articles.json", JsonObject.class).getAsJsonArray("articles")) {
            c.articles.add(e.getAsJsonObject());
        }
        for (JsonElement e : StubServer.data("old_products.json", JsonObject.class).getAsJsonArray("products")) {
            c.products.add(e.getAsJsonObject());
        }
        s.on("GET", "test.shopdata.example", "/jianfei/model/show_getdata.php", c::articleList);
        s.on("GET", "test.shopdata.example", "/jianfei/model/html.php", c::articlePage);
        s.on("GET", "test.shopdata.example", "/jianfei/pic/{name}", c::picture);
        s.on("GET", "list.shopdata.example", "/jkjby/view/list_api.php", c::productList);
        s.on("GET", "img.shopdata.example", "/bao/{name}", c::picture);
        s.on("GET", "cloud.shopdata.example", "/items/mainkey.php", c::guessKeywords);
    }

    /** show_getdata.php?cid=1-3: the category's articles, newest first. */
    private Object articleList(StubServer.Request req) {
        String cid = req.query("cid", "");
        List<JsonObject> found = new ArrayList<>();
        synchronized (articles) {
            for (JsonObject a : articles) {
                if (str(a, "cid").equals(cid)) {
                    found.add(a);
                }
            }
            found.sort(Comparator.comparing((JsonObject a) -> str(a, "time")).reversed());
            JsonArray date = new JsonArray();
            for (JsonObject a : found) {
                JsonObject item = new JsonObject();
                item.addProperty("img", THUMB_PREFIX + ARTICLE_PICS + str(a, "id") + ".jpg");
                item.addProperty("address", PAGES + str(a, "id"));
                item.addProperty("title", str(a, "title"));
                item.addProperty("content", str(a, "content"));
                item.addProperty("view", str(a, "view"));
                item.addProperty("time", str(a, "time"));
                item.addProperty("show_id", str(a, "id"));
                date.add(item);
            }
            JsonObject body = new JsonObject();
            body.add("date", date);
            return body;
        }
    }

    /** html.php?id=N: the article's page; each visit counts one view. */
    private Object articlePage(StubServer.Request req) {
        String id = req.query("id", "");
        synchronized (articles) {
            for (JsonObject a : articles) {
                if (str(a, "id").equals(id)) {
                    a.addProperty("view", a.get("view").getAsInt() + 1);
                    return StubServer.Reply.text("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                            + str(a, "title") + "</title></head><body><h2>" + str(a, "title") + "</h2><p>" + str(a, "time")
                            + " 阅读 " + str(a, "view") + "</p><img src=\"" + ARTICLE_PICS + id + ".jpg\"><p>"
                            + str(a, "content") + "</p></body></html>");
                }
            }
        }
        throw new Accounts.Refusal(404, 404, "no article " + id);
    }

    /** list_api.php?cid=N: category N's products; 0 is today's picks, every product on sale, best discount first. */
    private Object productList(StubServer.Request req) {
        String cid = req.query("cid", "0");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products) {
            if ("0".equals(cid) ? "1".equals(str(p, "is_onsale")) : str(p, "cid").equals(cid)) {
                found.add(p);
            }
        }
        if ("0".equals(cid)) {
            found.sort(Comparator.comparingDouble(p -> Double.parseDouble(str(p, "discount"))));
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : found) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"num_iid", "title", "now_price", "origin_price", "discount", "start_discount", "is_onsale", "total_love_number"}) {
                item.addProperty(key, str(p, key));
            }
            item.addProperty("pic_url", PRODUCT_PICS + str(p, "num_iid") + ".jpg");
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return body;
    }

    /**
     * mainkey.php?id=N: three keywords, separated by spaces, most frequent first among the
     * products of N's category (N's own keywords first on a tie); "未找到" fills missing places.
     */
    private Object guessKeywords(StubServer.Request req) {
        String id = req.query("id", "");
        JsonObject product = null;
        for (JsonObject p : products) {
            if (str(p, "num_iid").equals(id)) {
                product = p;
            }
        }
        Map<String, Integer> count = new LinkedHashMap<>();
        if (product != null) {
            List<JsonObject> group = new ArrayList<>();
            group.add(product);
            for (JsonObject p : products) {
                if (p != product && str(p, "cid").equals(str(product, "cid"))) {
                    group.add(p);
                }
            }
            for (JsonObject p : group) {
                for (JsonElement k : p.getAsJsonArray("keywords")) {
                    count.merge(k.getAsString(), 1, Integer::sum);
                }
            }
        }
        List<String> words = new ArrayList<>(count.keySet());
        words.sort((a, b) -> count.get(b) - count.get(a));
        while (words.size() < 3) {
            words.add(NONE);
        }
        return StubServer.Reply.text("text/plain; charset=utf-8", String.join(" ", words.subList(0, 3)));
    }

    /** A picture: one solid colour, chosen by its name. */
    private Object picture(StubServer.Request req) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int h = req.param(0).hashCode() * 0x45d9f3b;
        Color color = Color.getHSBColor(((h ^ h >>> 16) & 0xff) / 255f, 0.4f, 0.9f);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StubServer.Reply(200, "image/png", out.toByteArray());
    }
}
