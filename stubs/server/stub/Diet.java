package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stub.StubServer.str;

/**
 * The backend's diet area: today's diet of the signed-in user (the day's energy and its split into
 * meals from Plans, each meal's share of the food kinds, and what the user checked in), the food
 * table of data/foods.json (search, detail, kinds, suggestions, recommendations), the meals'
 * check-ins (kept in Plans.state(user).diets by day), and a user's page of check-ins, diet and
 * practice.
 */
public class Diet {

    static final String[] MEAL_IDS = {"breakfast", "lunch", "dinner"};
    static final String[] MEAL_NAMES = {"早餐", "午餐", "晚餐"};
    /** Check-ins on a user's page, per page. */
    static final int PAGE = 10;

    /** The check-ins by id. */
    static final Map<String, JsonObject> CHECK_INS = new LinkedHashMap<>();

    private static JsonObject table;

    static void register(StubServer server) {
        server.on("GET", "app.example", "/api/diet/today", r -> today(Accounts.requireUser(r)));
        server.on("GET", "app.example", "/api/foods", r -> search(r.query("keyword", "")));
        server.on("GET", "app.example", "/api/foods/info/{token}", r -> foodInfo(r.param(0)));
        server.on("GET", "app.example", "/api/foods/{foodId}", r -> foodDetail(r.param(0)));
        server.on("GET", "app.example", "/api/diet/suggest", r -> suggest(Accounts.requireUser(r)));
        server.on("GET", "app.example", "/api/diet/meals/{mealId}/recommend",
                r -> recommend(Accounts.requireUser(r), r.param(0), Integer.parseInt(r.query("type", "0"))));
        server.on("GET", "app.example", "/api/diets/{dietId}/meals/{mealId}/checkins/{checkInId}",
                r -> checkInOf(Accounts.requireUser(r), r.param(0), r.param(1), r.param(2)));
        server.on("POST", "app.example", "/api/diets/{dietId}/meals/{mealId}/checkins",
                r -> checkIn(Accounts.requireUser(r), r.param(0), r.param(1), r.json(JsonObject.class), true));
        server.on("PUT", "app.example", "/api/diets/{dietId}/meals/{mealId}/checkins",
                r -> checkIn(Accounts.requireUser(r), r.param(0), r.param(1), r.json(JsonObject.class), false));
        server.on("GET", "app.example", "/api/users/{userId}/checkins",
                r -> personal(r.param(0), r.query("top", ""), r.query("ber", "")));
    }

    static synchronized JsonObject table() {
        if (table == null) {
            table = StubServer.data("foods.json", JsonObject.class);
        }
        return table;
    }

    static List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table().getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject food(String id) {
        for (JsonObject food : list("foods")) {
            if (food.get("_id").getAsString().equals(id)) {
                return food;
            }
        }
        return null;
    }

    static List<JsonObject> foodsOf(int type) {
        List<JsonObject> foods = new ArrayList<>();
        for (JsonObject food : list("foods")) {
            if (food.get("type").getAsInt() == type) {
                foods.add(food);
            }
        }
        return foods;
    }

    static JsonObject kind(int type) {
        for (JsonObject kind : list("categories")) {
            if (kind.get("type").getAsInt() == type) {
                return kind;
            }
        }
        throw new Accounts.Refusal(404, 404, "没有这类食物");
    }

    static int calorie(JsonObject food) {
        return food.get("calorie").getAsInt();
    }

    /** The grams of a food that give these calories. */
    static int grams(JsonObject food, double kcal) {
        return (int) Math.round(kcal * 100 / calorie(food) / 10) * 10;
    }

    /** The calories of an amount of a food in one of its units (0 grams, 1 its own unit). */
    static float calorie(JsonObject food, float weight, int unit) {
        int gram = unit == 1 ? food.get("gram").getAsInt() : 1;
        return calorie(food) * weight * gram / 100f;
    }

    static String dietId(Accounts.User user) {
        return user.id + "-" + Plans.today();
    }

    static int mealIndex(String mealId) {
        for (int i = 0; i < MEAL_IDS.length; i++) {
            if (MEAL_IDS[i].equals(mealId)) {
                return i;
            }
        }
        throw new Accounts.Refusal(404, 404, "没有这一餐");
    }

    /** The energy of each meal today, from the user's plan. */
    static int[] mealEnergy(Accounts.User user) {
        JsonObject food = Plans.food(user, Plans.today(), Plans.today());
        int[] kcal = new int[MEAL_IDS.length];
        for (int i = 0; i < kcal.length; i++) {
            kcal[i] = food.getAsJsonObject(MEAL_IDS[i]).get("calorie").getAsInt();
        }
        return kcal;
    }

    /** The user's check-in of a meal today, or null. */
    static JsonObject mealCheckIn(Accounts.User user, String mealId) {
        List<JsonObject> day = Plans.state(user).diets.get(Plans.today());
        if (day != null) {
            for (JsonObject checkIn : day) {
                if (mealId.equals(str(checkIn, "mealId", null))) {
                    return checkIn;
                }
            }
        }
        return null;
    }

    // ---- today's diet

    static synchronized JsonObject today(Accounts.User user) {
        int[] kcal = mealEnergy(user);
        JsonObject diet = new JsonObject();
        diet.addProperty("_id", dietId(user));
        // a plan from the guide gets foods suggested from it; without one, the general advice
        diet.addProperty("type", user.profile == null ? 0 : 1);
        JsonArray meals = new JsonArray();
        int should = 0;
        int eaten = 0;
        for (int i = 0; i < MEAL_IDS.length; i++) {
            JsonObject checkIn = mealCheckIn(user, MEAL_IDS[i]);
            JsonObject meal = new JsonObject();
            meal.addProperty("_id", MEAL_IDS[i]);
            meal.addProperty("name", MEAL_NAMES[i]);
            meal.addProperty("shouldEaten", kcal[i]);
            meal.addProperty("checkinId", checkIn == null ? "" : checkIn.get("_id").getAsString());
            JsonArray menu = new JsonArray();
            StringBuilder detail = new StringBuilder("建议摄入" + kcal[i] + "大卡：");
            for (JsonObject kind : list("categories")) {
                int type = kind.get("type").getAsInt();
                JsonObject food = foodsOf(type).get(0);
                int grams = grams(food, kcal[i] * kind.get("share").getAsDouble());
                JsonObject item = new JsonObject();
                item.addProperty("name", food.get("name").getAsString());
                item.addProperty("icon", "");
                item.addProperty("unit", "克");
                item.addProperty("weight", String.valueOf(grams));
                item.addProperty("type", type);
                menu.add(item);
                detail.append(menu.size() == 1 ? "" : "、").append(kind.get("name").getAsString()).append(grams).append("克");
            }
            meal.addProperty("detail", detail.toString());
            meal.add("menu", menu);
            JsonArray foods = new JsonArray();
            int mealEaten = 0;
            if (checkIn != null) {
                for (JsonElement e : checkIn.getAsJsonArray("foods")) {
                    JsonObject f = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("_id", str(f, "_id", ""));
                    item.addProperty("foodId", str(f, "foodId", ""));
                    item.addProperty("name", str(f, "name", ""));
                    item.addProperty("weight", (int) f.get("calorie").getAsFloat() + "大卡");
                    item.addProperty("unit", f.get("unit").getAsInt());
                    foods.add(item);
                }
                mealEaten = (int) checkIn.get("calorie").getAsFloat();
            }
            meal.add("foods", foods);
            meal.addProperty("eaten", mealEaten);
            meals.add(meal);
            should += kcal[i];
            eaten += mealEaten;
        }
        diet.addProperty("shouldEaten", should);
        diet.addProperty("eaten", eaten);
        diet.add("meals", meals);
        return diet;
    }

    // ---- the food table

    static JsonArray search(String keyword) {
        JsonArray found = new JsonArray();
        if (keyword.trim().isEmpty()) {
            return found;
        }
        for (JsonObject food : list("foods")) {
            if (food.get("name").getAsString().contains(keyword.trim())) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", food.get("_id").getAsString());
                item.addProperty("name", food.get("name").getAsString());
                item.addProperty("detail", calorie(food) + "大卡/100克");
                found.add(item);
            }
        }
        return found;
    }

    static JsonObject foodDetail(String id) {
        JsonObject food = food(id);
        if (food == null) {
            throw new Accounts.Refusal(404, 404, "没有这种食物");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("_id", id);
        detail.addProperty("name", food.get("name").getAsString());
        detail.addProperty("calorie", calorie(food));
        JsonArray nutrition = new JsonArray();
        String[][] names = {{"protein", "蛋白质"}, {"fat", "脂肪"}, {"carbohydrate", "碳水化合物"}};
        for (String[] n : names) {
            JsonObject item = new JsonObject();
            item.addProperty("name", n[1]);
            item.addProperty("value", food.get(n[0]).getAsDouble() + "克");
            nutrition.add(item);
        }
        detail.add("nutrition", nutrition);
        JsonArray units = new JsonArray();
        units.add(unit("克", 0, 1));
        units.add(unit(food.get("unit").getAsString(), 1, food.get("gram").getAsInt()));
        detail.add("units", units);
        return detail;
    }

    static JsonObject unit(String name, int type, int gram) {
        JsonObject unit = new JsonObject();
        unit.addProperty("name", name);
        unit.addProperty("type", type);
        unit.addProperty("rulerType", 0);
        unit.addProperty("gram", gram);
        return unit;
    }

    /** A kind of food (its token) with its foods and what 100 grams of each holds. */
    static JsonObject foodInfo(String token) {
        for (JsonObject kind : list("categories")) {
            if (kind.get("token").getAsString().equals(token)) {
                JsonObject info = new JsonObject();
                info.addProperty("title", kind.get("name").getAsString() + "怎么选");
                JsonArray types = new JsonArray();
                for (JsonObject food : foodsOf(kind.get("type").getAsInt())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", food.get("name").getAsString());
                    item.addProperty("descriptions", "每100克：热量" + calorie(food) + "大卡，蛋白质"
                            + food.get("protein").getAsDouble() + "克，脂肪" + food.get("fat").getAsDouble() + "克，碳水化合物"
                            + food.get("carbohydrate").getAsDouble() + "克");
                    item.addProperty("img", "");
                    types.add(item);
                }
                info.add("types", types);
                return info;
            }
        }
        throw new Accounts.Refusal(404, 404, "没有这类食物");
    }

    /** For each meal of the plan: each kind of food, a food of it by weight, and the others in its place. */
    static synchronized JsonArray suggest(Accounts.User user) {
        int[] kcal = mealEnergy(user);
        JsonArray meals = new JsonArray();
        for (int i = 0; i < MEAL_IDS.length; i++) {
            JsonArray nutrition = new JsonArray();
            for (JsonObject kind : list("categories")) {
                double share = kcal[i] * kind.get("share").getAsDouble();
                List<JsonObject> foods = foodsOf(kind.get("type").getAsInt());
                JsonObject suggest = new JsonObject();
                suggest.addProperty("type", kind.get("token").getAsString());
                suggest.addProperty("name", foods.get(0).get("name").getAsString());
                suggest.addProperty("info", "");
                suggest.addProperty("weight", grams(foods.get(0), share) + "克");
                JsonArray others = new JsonArray();
                for (JsonObject food : foods.subList(1, foods.size())) {
                    JsonObject other = new JsonObject();
                    other.addProperty("name", food.get("name").getAsString());
                    other.addProperty("weight", grams(food, share) + "克");
                    others.add(other);
                }
                JsonObject item = new JsonObject();
                item.addProperty("icon", "");
                item.addProperty("name", kind.get("name").getAsString());
                item.add("suggest", suggest);
                item.add("foods", others);
                nutrition.add(item);
            }
            JsonObject meal = new JsonObject();
            meal.addProperty("name", MEAL_NAMES[i]);
            meal.add("nutrition", nutrition);
            meals.add(meal);
        }
        return meals;
    }

    /** The foods of one kind for a meal, each by the weight that fits the meal's share of that kind. */
    static synchronized JsonArray recommend(Accounts.User user, String mealId, int type) {
        double share = mealEnergy(user)[mealIndex(mealId)] * kind(type).get("share").getAsDouble();
        JsonArray list = new JsonArray();
        for (JsonObject food : foodsOf(type)) {
            int grams = grams(food, share);
            JsonObject item = new JsonObject();
            item.addProperty("_id", food.get("_id").getAsString());
            item.addProperty("name", food.get("name").getAsString());
            // fewer calories in 100 grams, more stars
            item.addProperty("star", "★★★★★".substring(0, Math.max(1, 5 - calorie(food) / 80)));
            item.addProperty("unit", grams + "克");
            JsonObject diet = new JsonObject();
            diet.addProperty("type", type);
            diet.addProperty("name", food.get("name").getAsString());
            diet.addProperty("desc", "约" + grams + "克，" + Math.round(share) + "大卡");
            JsonArray foods = new JsonArray();
            foods.add(item);
            diet.add("foods", foods);
            list.add(diet);
        }
        return list;
    }

    // ---- check-ins

    static synchronized JsonObject checkInOf(Accounts.User user, String dietId, String mealId, String id) {
        JsonObject checkIn = CHECK_INS.get(id);
        if (checkIn == null || !user.id.equals(str(checkIn, "user", null)) || !dietId.equals(str(checkIn, "dietId", null))
                || !mealId.equals(str(checkIn, "mealId", null))) {
            throw new Accounts.Refusal(404, 404, "没有这次打卡");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("_id", id);
        reply.add("image", checkIn.get("image"));
        reply.add("shared", checkIn.get("shared"));
        reply.add("foods", checkIn.get("foods"));
        return reply;
    }

    /** Creates (or updates, by body._id) a meal's check-in of today; answers its share info. */
    static synchronized JsonObject checkIn(Accounts.User user, String dietId, String mealId, JsonObject body, boolean create) {
        if (!dietId(user).equals(dietId)) {
            throw new Accounts.Refusal(404, 404, "只能记录今天的饮食");
        }
        int meal = mealIndex(mealId);
        JsonArray sent = body.has("foods") && body.get("foods").isJsonArray() ? body.getAsJsonArray("foods") : new JsonArray();
        if (sent.size() == 0) {
            throw new Accounts.Refusal(400, 2062, "请添加食物");
        }
        JsonObject checkIn;
        if (create) {
            if (mealCheckIn(user, mealId) != null) {
                throw new Accounts.Refusal(400, 2063, "这一餐已经打过卡了");
            }
            checkIn = new JsonObject();
            checkIn.addProperty("_id", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
            checkIn.addProperty("user", user.id);
            checkIn.addProperty("dietId", dietId);
            checkIn.addProperty("mealId", mealId);
            checkIn.addProperty("meal", MEAL_NAMES[meal]);
            checkIn.addProperty("time", System.currentTimeMillis());
            CHECK_INS.put(checkIn.get("_id").getAsString(), checkIn);
            Plans.state(user).diets.computeIfAbsent(Plans.today(), d -> new ArrayList<>()).add(checkIn);
        } else {
            checkIn = CHECK_INS.get(str(body, "_id", ""));
            if (checkIn == null || !user.id.equals(str(checkIn, "user", null)) || !mealId.equals(str(checkIn, "mealId", null))
                    || !dietId.equals(str(checkIn, "dietId", null))) {
                throw new Accounts.Refusal(404, 404, "没有这次打卡");
            }
        }
        JsonArray foods = new JsonArray();
        float total = 0;
        for (JsonElement e : sent) {
            JsonObject f = e.getAsJsonObject();
            JsonObject food = food(str(f, "foodId", ""));
            float weight = f.has("weight") ? f.get("weight").getAsFloat() : 0;
            int unit = f.has("unit") ? f.get("unit").getAsInt() : 0;
            float calorie = food != null ? calorie(food, weight, unit) : f.has("calorie") ? f.get("calorie").getAsFloat() : 0;
            JsonObject item = new JsonObject();
            item.addProperty("_id", str(f, "_id", UUID.randomUUID().toString().replace("-", "").substring(0, 24)));
            item.addProperty("foodId", str(f, "foodId", null));
            item.addProperty("name", food != null ? food.get("name").getAsString() : str(f, "name", ""));
            item.addProperty("weight", weight);
            item.addProperty("weightStr", str(f, "weightStr", ""));
            item.addProperty("unit", unit);
            item.addProperty("calorie", calorie);
            foods.add(item);
            total += calorie;
        }
        checkIn.add("foods", foods);
        checkIn.addProperty("calorie", total);
        checkIn.addProperty("image", str(body, "image", null));
        checkIn.add("shared", body.has("shared") && body.get("shared").isJsonArray() ? body.get("shared") : new JsonArray());
        return share(checkIn);
    }

    static JsonObject share(JsonObject checkIn) {
        StringBuilder names = new StringBuilder();
        for (JsonElement e : checkIn.getAsJsonArray("foods")) {
            names.append(names.length() == 0 ? "" : "、").append(str(e.getAsJsonObject(), "name", ""));
        }
        JsonObject share = new JsonObject();
        share.addProperty("_id", checkIn.get("_id").getAsString());
        share.addProperty("title", "我在乐瘦记录了" + str(checkIn, "meal", ""));
        share.addProperty("content", names + "，共" + (int) checkIn.get("calorie").getAsFloat() + "大卡");
        share.addProperty("url", "http://app.example:8686/share/checkins/" + checkIn.get("_id").getAsString());
        share.addProperty("img", str(checkIn, "image", null));
        return share;
    }

    // ---- a user's page

    static long stamp(JsonObject record, int day) {
        JsonElement time = record.get("time");
        return time != null && time.isJsonPrimitive() && time.getAsJsonPrimitive().isNumber()
                ? time.getAsLong() : day * 86400000L;
    }

    /** The user's header and a page of check-ins, newest first: all newer than top, or the page older than ber. */
    static synchronized JsonObject personal(String userId, String top, String ber) {
        Accounts.User user;
        synchronized (Accounts.class) {
            user = Accounts.USERS.get(userId);
        }
        if (user == null) {
            throw new Accounts.Refusal(404, 404, "没有这个用户");
        }
        Plans.State state = Plans.state(user);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MM-dd HH:mm").withZone(ZoneId.systemDefault());
        List<JsonObject> entries = new ArrayList<>();
        List<Long> stamps = new ArrayList<>();
        Set<Integer> days = new HashSet<>();
        for (Map.Entry<Integer, List<JsonObject>> day : state.diets.entrySet()) {
            for (JsonObject checkIn : day.getValue()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("_id", checkIn.get("_id").getAsString());
                entry.addProperty("type", 1);
                entry.addProperty("meal", str(checkIn, "meal", ""));
                entry.addProperty("calorie", checkIn.get("calorie").getAsFloat());
                entry.addProperty("image", str(checkIn, "image", null));
                JsonArray foods = new JsonArray();
                for (JsonElement e : checkIn.getAsJsonArray("foods")) {
                    JsonObject f = e.getAsJsonObject();
                    JsonObject food = new JsonObject();
                    food.addProperty("name", str(f, "name", ""));
                    food.addProperty("count", (int) f.get("weight").getAsFloat() + str(f, "weightStr", ""));
                    food.addProperty("calorie", f.get("calorie").getAsFloat());
                    foods.add(food);
                }
                entry.add("foods", foods);
                entry.add("share", share(checkIn));
                add(entries, stamps, entry, stamp(checkIn, day.getKey()), format);
                days.add(day.getKey());
            }
        }
        for (Map.Entry<Integer, List<JsonObject>> day : state.practices.entrySet()) {
            int n = 0;
            for (JsonObject practice : day.getValue()) {
                JsonObject entry = practice.deepCopy();
                entry.addProperty("_id", str(practice, "_id", "practice-" + day.getKey() + "-" + n++));
                entry.addProperty("type", 2);
                add(entries, stamps, entry, stamp(practice, day.getKey()), format);
                days.add(day.getKey());
            }
        }
        int from = 0;
        int to = Math.min(PAGE, entries.size());
        if (!top.isEmpty()) {
            to = indexOf(entries, top);
        } else if (!ber.isEmpty()) {
            from = indexOf(entries, ber) + 1;
            to = from == 0 ? 0 : Math.min(from + PAGE, entries.size());
        }
        JsonArray page = new JsonArray();
        for (JsonObject entry : entries.subList(from, Math.max(from, to))) {
            page.add(entry);
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", user.name);
        info.addProperty("portrait", user.portrait);
        info.addProperty("smallPortrait", user.portrait);
        info.addProperty("day", days.size());
        info.addProperty("minutes", state.trainedTime / 60000 + "分钟");
        info.addProperty("fat", state.burnedFat);
        info.add("checkin", page);
        return info;
    }

    /** Puts an entry in its place, newest first, with its time as the app shows it. */
    static void add(List<JsonObject> entries, List<Long> stamps, JsonObject entry, long stamp, DateTimeFormatter format) {
        int i = 0;
        while (i < stamps.size() && stamps.get(i) >= stamp) {
            i++;
        }
        entry.addProperty("time", format.format(Instant.ofEpochMilli(stamp)));
        entries.add(i, entry);
        stamps.add(i, stamp);
    }

    static int indexOf(List<JsonObject> entries, String id) {
        for (int i = 0; i < entries.size(); i++) {
            if (id.equals(str(entries.get(i), "_id", null))) {
                return i;
            }
        }
        return -1;
    }
}
