package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static stub.StubServer.doubleOf;
import static stub.StubServer.intOf;
import static stub.StubServer.str;

/**
 * The backend's side of the data and plan screens, from what the user recorded (Plans.State) and
 * the saved profile: the totals and the recorded days by month, a day's practice and menu, the
 * plan's stages with their practice and food, and the plan's options. Changed options are kept in
 * the saved profile, from which Plans computes the day plans and the stages.
 *
 * A practice record is the training check-in as Training keeps it, with its action logs
 * ({action, finish, ..}). A diet record is the diet check-in with the name
 * of its meal: {meal, foods: [{name, weight (the number), weightStr (its unit), calorie}]}.
 */
public class Data {

    /** The guide's intensities and targets (the targets for men, for women), by index. */
    static final String[] INTENSITIES = {"低强度", "中强度", "高强度"};
    static final String[][] TARGETS = {{"减脂", "增肌", "保持健康"}, {"减脂", "塑形", "保持健康"}};
    static final String[] PLAN_LISTS = {"warmUp", "actionLog", "stretch"};

    static void register(StubServer server) {
        server.on("GET", "app.example", "/api/data", r -> data(Accounts.requireUser(r)));
        server.on("GET", "app.example", "/api/data/{trainId}", r -> dateContent(Accounts.requireUser(r),
                r.param(0), Integer.parseInt(r.query("date", "-1"))));
        server.on("GET", "app.example", "/api/plans", r -> plans(Accounts.requireUser(r)));
        server.on("GET", "app.example", "/api/plan/options", r -> options(Accounts.requireUser(r)));
        server.on("PUT", "app.example", "/api/plan/options", Data::modify);
    }

    /** The totals, the months from the plan's start (or the first record) to today, the recorded days. */
    static Object data(Accounts.User user) {
        synchronized (Plans.class) {
            Plans.State state = Plans.state(user);
            TreeSet<Integer> days = new TreeSet<>();
            for (Map.Entry<Integer, List<JsonObject>> e : state.practices.entrySet()) {
                if (!e.getValue().isEmpty()) {
                    days.add(e.getKey());
                }
            }
            for (Map.Entry<Integer, List<JsonObject>> e : state.diets.entrySet()) {
                if (!e.getValue().isEmpty()) {
                    days.add(e.getKey());
                }
            }
            LocalDate today = LocalDate.ofEpochDay(Plans.today());
            LocalDate first = LocalDate.ofEpochDay(days.isEmpty() ? state.start : Math.min(state.start, days.first()));
            JsonArray months = new JsonArray();
            for (LocalDate m = first.withDayOfMonth(1); !m.isAfter(today); m = m.plusMonths(1)) {
                months.add(m.getMonthValue() - 1);
            }
            JsonArray data = new JsonArray();
            for (int date : days) {
                LocalDate day = LocalDate.ofEpochDay(date);
                JsonObject d = new JsonObject();
                d.addProperty("date", date);
                d.addProperty("month", day.getMonthValue() - 1);
                d.addProperty("day", day.getDayOfMonth());
                d.addProperty("trainId", user.id + "-" + date);
                d.addProperty("practice", !state.practices.getOrDefault(date, new ArrayList<>()).isEmpty());
                data.add(d);
            }
            JsonObject result = new JsonObject();
            result.add("month", months);
            result.addProperty("cmonth", today.getMonthValue() - 1);
            result.add("cost", Plans.cost(state));
            result.add("data", data);
            return result;
        }
    }

    /** A day's planned actions (an exam day's exam) with those finished, and its suggested energy with the meals recorded. */
    static Object dateContent(Accounts.User user, String trainId, int date) {
        if (!trainId.equals(user.id + "-" + date)) {
            throw new Accounts.Refusal(404, 2050, "没有这一天的数据");
        }
        synchronized (Plans.class) {
            Plans.State state = Plans.state(user);
            int today = Plans.today();
            JsonObject plan = Plans.train(user, state, date, today);
            Set<String> finished = new HashSet<>();
            for (JsonObject record : state.practices.getOrDefault(date, new ArrayList<>())) {
                for (JsonElement log : record.has("actionLogs") ? record.getAsJsonArray("actionLogs") : new JsonArray()) {
                    if (log.getAsJsonObject().get("finish").getAsBoolean()) {
                        finished.add(log.getAsJsonObject().get("action").getAsString());
                    }
                }
            }
            JsonArray actionLogs = new JsonArray();
            int done = 0;
            for (String list : PLAN_LISTS) {
                for (JsonElement e : plan.has(list) ? plan.getAsJsonArray(list) : new JsonArray()) {
                    String action = e.getAsJsonObject().get("action").getAsString();
                    JsonObject log = new JsonObject();
                    log.addProperty("name", Plans.action(action).get("name").getAsString());
                    log.addProperty("count", e.getAsJsonObject().get("targetGroup").getAsInt());
                    log.addProperty("finish", finished.contains(action));
                    done += finished.contains(action) ? 1 : 0;
                    actionLogs.add(log);
                }
            }
            JsonObject train = new JsonObject();
            train.addProperty("name", plan.get("name").getAsString());
            train.addProperty("progress", actionLogs.size() == 0 ? 0 : done * 100 / actionLogs.size());
            train.add("actionLogs", actionLogs);

            JsonObject food = Plans.food(user, date, today);
            Map<String, JsonArray> meals = new LinkedHashMap<>();
            double eaten = 0;
            for (JsonObject record : state.diets.getOrDefault(date, new ArrayList<>())) {
                String meal = record.has("meal") ? record.get("meal").getAsString() : "加餐";
                JsonArray foods = meals.computeIfAbsent(meal, k -> new JsonArray());
                for (JsonElement e : record.has("foods") ? record.getAsJsonArray("foods") : new JsonArray()) {
                    JsonObject f = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("name", f.get("name").getAsString());
                    item.addProperty("weight", (int) f.get("weight").getAsFloat() + str(f, "weightStr", ""));
                    eaten += doubleOf(f, "calorie", 0);
                    foods.add(item);
                }
            }
            JsonArray meal = new JsonArray();
            for (Map.Entry<String, JsonArray> e : meals.entrySet()) {
                JsonObject m = new JsonObject();
                m.addProperty("name", e.getKey());
                m.add("foods", e.getValue());
                meal.add(m);
            }
            JsonObject menu = new JsonObject();
            menu.addProperty("name", food.get("name").getAsString());
            menu.addProperty("progress", (int) Math.round(eaten * 100 / food.get("shouldEaten").getAsInt()));
            menu.add("meal", meal);

            JsonObject result = new JsonObject();
            result.add("train", train);
            result.add("menu", menu);
            return result;
        }
    }

    /** The plan's days gone and all, and its stages with the first week's practice and the day's food. */
    static Object plans(Accounts.User user) {
        synchronized (Plans.class) {
            Plans.State state = Plans.state(user);
            int today = Plans.today();
            JsonArray stages = Plans.stages(user.gender, user.profile);
            JsonObject food = Plans.food(user, today, today);
            JsonArray foodLines = new JsonArray();
            foodLines.add(food.get("name").getAsString());
            for (int i = 0; i < Diet.MEAL_IDS.length; i++) {
                foodLines.add(Diet.MEAL_NAMES[i] + food.getAsJsonObject(Diet.MEAL_IDS[i]).get("calorie").getAsInt() + "大卡");
            }
            int restDays = Plans.REST_DAYS[Plans.intensity(user)].length;

            JsonArray plan = new JsonArray();
            int stageStart = 0;
            for (int i = 0; i < stages.size(); i++) {
                Map<String, String> trainings = new LinkedHashMap<>();
                for (int date = state.start + stageStart; date < state.start + stageStart + 7; date++) {
                    JsonObject train = Plans.train(user, state, date, today);
                    if (train.has("actionLog")) {
                        StringBuilder detail = new StringBuilder();
                        for (JsonElement e : train.getAsJsonArray("actionLog")) {
                            JsonObject log = e.getAsJsonObject();
                            detail.append(detail.length() == 0 ? "" : "、")
                                    .append(Plans.action(log.get("action").getAsString()).get("name").getAsString())
                                    .append(log.get("targetGroup").getAsInt()).append("组×")
                                    .append(log.get("targetCount").getAsInt()).append("次");
                        }
                        trainings.put(train.get("name").getAsString(), detail.toString());
                    }
                }
                JsonArray train = new JsonArray();
                for (Map.Entry<String, String> e : trainings.entrySet()) {
                    JsonObject t = new JsonObject();
                    t.addProperty("name", e.getKey());
                    t.addProperty("detail", e.getValue());
                    train.add(t);
                }
                JsonObject stage = stages.get(i).getAsJsonObject();
                int weeks = stage.get("week").getAsInt();
                JsonObject s = new JsonObject();
                s.add("name", stage.get("name"));
                s.addProperty("trainDetail", weeks + "周，每周训练" + (7 - restDays) + "天");
                s.add("icon", stage.get("icon"));
                s.add("food", foodLines);
                s.add("train", train);
                plan.add(s);
                stageStart += weeks * 7;
            }
            JsonObject result = new JsonObject();
            result.addProperty("currentCount", Math.max(0, Math.min(stageStart, today - state.start + 1)));
            result.addProperty("allCount", stageStart);
            result.add("plan", plan);
            return result;
        }
    }

    /** The options: the intensity and the target of the saved profile, and whether the plan can be made again. */
    static JsonArray options(Accounts.User user) {
        JsonObject profile = user.profile;
        if (profile == null) {
            throw new Accounts.Refusal(400, 2055, "请先完成健身引导");
        }
        JsonArray intensities = new JsonArray();
        for (int i = 0; i < INTENSITIES.length; i++) {
            intensities.add(description(INTENSITIES[i],
                    "每周训练" + (7 - Plans.REST_DAYS[i].length) + "天，每个动作" + (2 + i) + "组"));
        }
        JsonArray targets = new JsonArray();
        for (int i = 0; i < 3; i++) {
            JsonObject changed = profile.deepCopy();
            changed.addProperty("target", i);
            StringBuilder stages = new StringBuilder();
            for (JsonElement stage : Plans.stages(user.gender, changed)) {
                stages.append(stages.length() == 0 ? "" : "、").append(stage.getAsJsonObject().get("name").getAsString());
            }
            targets.add(description(TARGETS[user.gender == 1 ? 1 : 0][i],
                    stages + "，每天少摄入" + Plans.deficit(i) + "大卡"));
        }
        JsonArray options = new JsonArray();
        options.add(group("训练", option("训练强度", "intensity", Plans.intensity(user), intensities)));
        options.add(group("目标", option("健身目标", "target",
                Math.max(0, Math.min(2, intOf(profile, "target", 0))), targets)));
        options.add(group("opt", option("canResetPlan", null, 1, new JsonArray())));
        return options;
    }

    /** Takes one value per option, in the order given, each an index into the option's values. */
    static Object modify(StubServer.Request request) {
        Accounts.User user = Accounts.requireUser(request);
        JsonArray values = request.json(JsonArray.class);
        synchronized (Plans.class) {
            List<JsonObject> options = new ArrayList<>();
            for (JsonElement group : options(user)) {
                for (JsonElement option : group.getAsJsonObject().getAsJsonArray("options")) {
                    options.add(option.getAsJsonObject());
                }
            }
            if (values == null || values.size() != options.size()) {
                throw new Accounts.Refusal(400, 2056, "计划选项不完整");
            }
            Map<String, Integer> changed = new HashMap<>();
            for (int i = 0; i < options.size(); i++) {
                JsonObject option = options.get(i);
                int value = values.get(i).getAsInt();
                if (value < 0 || value >= option.getAsJsonArray("values").size()) {
                    throw new Accounts.Refusal(400, 2056, "计划选项超出范围");
                }
                if (option.has("key")) {
                    changed.put(option.get("key").getAsString(), option.getAsJsonArray("values").get(value).getAsInt());
                }
            }
            for (Map.Entry<String, Integer> e : changed.entrySet()) {
                user.profile.addProperty(e.getKey(), e.getValue());
            }
            return new JsonObject();
        }
    }

    private static JsonObject group(String name, JsonObject option) {
        JsonArray options = new JsonArray();
        options.add(option);
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        group.add("options", options);
        return group;
    }

    private static JsonObject option(String name, String key, int value, JsonArray descriptions) {
        JsonObject option = new JsonObject();
        option.addProperty("name", name);
        if (key != null) {
            option.addProperty("key", key);
        }
        option.addProperty("value", value);
        JsonArray values = new JsonArray();
        for (int i = 0; i < Math.max(2, descriptions.size()); i++) {
            values.add(i);
        }
        option.add("values", values);
        option.add("descriptions", descriptions);
        return option;
    }

    private static JsonObject description(String title, String detail) {
        JsonObject description = new JsonObject();
        description.addProperty("title", title);
        description.addProperty("detail", detail);
        return description;
    }
}
