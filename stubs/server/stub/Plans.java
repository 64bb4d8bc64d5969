package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.StubServer.doubleOf;
import static stub.StubServer.intOf;

/**
 * The backend's plan area: the plan days of the home tab, computed from the signed-in user's guide
 * answers (Accounts.User basic and profile, as the app sent them; no plan without them): the
 * plan's stages, the current plan week's days with their practice (actions from data/actions.json)
 * and diet, and a rest day turned into a practice day. Also the user's period flag. Days count from
 * the epoch.
 */
public class Plans {

    /** The body parts of the guide's positions, by index. */
    private static final String[] PARTS = {"胸部", "腹部", "臀部", "手臂"};
    /** The rest days of a plan week (0-6), by the guide's intensity (low, middle, high). */
    static final int[][] REST_DAYS = {{2, 4, 6}, {3, 6}, {6}};

    /** A user's plan: its first day, the rest days made practice days, and the practice done. */
    public static class State {
        public int start;
        public final Set<Integer> restDeleted = new HashSet<>();
        /** Kept by the practice area when a day's practice is reported: days, ms, grams of fat. */
        public int trainedDays;
        public int trainedTime;
        public int burnedFat;
        /** What the user recorded, by day (days since the epoch): the practice check-ins (training
         * area) and the diet check-ins (diet area), as the app sent them; the data screens read them. */
        public final Map<Integer, List<JsonObject>> practices = new HashMap<>();
        public final Map<Integer, List<JsonObject>> diets = new HashMap<>();
    }

    static final Map<String, State> STATES = new HashMap<>();

    private static JsonArray actions;

    static void register(StubServer server) {
        server.on("GET", "app.example", "/api/plan/days", r -> plan(Accounts.requireUser(r)));
        server.on("DELETE", "app.example", "/api/plan/days/{date}/rest",
                r -> deleteRest(Accounts.requireUser(r), Integer.parseInt(r.param(0))));
        server.on("PUT", "app.example", "/api/user/period", Plans::putPeriod);
    }

    static int today() {
        return (int) LocalDate.now().toEpochDay();
    }

    /** The user's plan state; the plan starts on the first day it is asked for. */
    public static synchronized State state(Accounts.User user) {
        State state = STATES.get(user.id);
        if (state == null) {
            state = new State();
            state.start = today();
            STATES.put(user.id, state);
        }
        return state;
    }

    /** Starts the user's plan again from today, with its rest days as planned. */
    static synchronized void restart(Accounts.User user) {
        State state = state(user);
        state.start = today();
        state.restDeleted.clear();
    }

    /**
     * The plan's stages, as the plan report gave them (Guide.stages); refused with
     * APIError.NO_TRAIN (2033) until the guide sent a profile.
     */
    static JsonArray stages(int gender, JsonObject profile) {
        if (profile == null) {
            throw new Accounts.Refusal(404, 2033, "还没有训练计划");
        }
        return Guide.stages(gender, profile);
    }

    /** The index of the stage that a plan day (0 = the first) falls in; the last one goes on. */
    static int stageOf(JsonArray stages, int planDay) {
        int end = 0;
        for (int i = 0; i < stages.size(); i++) {
            end += stages.get(i).getAsJsonObject().get("week").getAsInt() * 7;
            if (planDay < end) {
                return i;
            }
        }
        return stages.size() - 1;
    }

    static int intensity(Accounts.User user) {
        return Math.max(0, Math.min(2, intOf(user.profile, "intensity", 0)));
    }

    static boolean isRest(Accounts.User user, State state, int date) {
        int weekDay = Math.floorMod(date - state.start, 7);
        for (int d : REST_DAYS[intensity(user)]) {
            if (d == weekDay) {
                return !state.restDeleted.contains(date);
            }
        }
        return false;
    }

    static synchronized JsonObject plan(Accounts.User user) {
        JsonArray stages = stages(user.gender, user.profile);
        State state = state(user);
        int today = today();
        int allCount = 0;
        for (JsonElement s : stages) {
            allCount += s.getAsJsonObject().get("week").getAsInt() * 7;
        }
        JsonObject cost = cost(state);
        cost.addProperty("allCount", allCount);
        cost.addProperty("dayIndex", today - state.start + 1);

        JsonArray plans = new JsonArray();
        int weekStart = today - Math.floorMod(today - state.start, 7);
        for (int date = weekStart; date < weekStart + 7; date++) {
            JsonObject day = new JsonObject();
            day.addProperty("status", date < today ? 2 : date == today ? 1 : 0);
            day.addProperty("date", date);
            day.add("food", food(user, date, today));
            day.add("train", train(user, state, date, today));
            plans.add(day);
        }
        JsonObject data = new JsonObject();
        data.add("title", stages.get(stageOf(stages, today - state.start)).getAsJsonObject().get("name"));
        data.add("cost", cost);
        data.add("plans", plans);
        return data;
    }

    /** The practice done: days, ms and grams of fat. */
    static JsonObject cost(State state) {
        JsonObject cost = new JsonObject();
        cost.addProperty("day", state.trainedDays);
        cost.addProperty("time", state.trainedTime);
        cost.addProperty("fat", state.burnedFat);
        return cost;
    }

    /**
     * A day's practice (the app's DayPlan): warm-up, training of the day's body part, stretch; in
     * the fitness test's stage, the exam between warm-up and stretch.
     */
    static JsonObject train(Accounts.User user, State state, int date, int today) {
        JsonArray stages = stages(user.gender, user.profile);
        int stage = stageOf(stages, date - state.start);
        boolean exam = isExam(stages, stage);
        int intensity = intensity(user);
        boolean rest = isRest(user, state, date);
        JsonObject train = new JsonObject();
        train.addProperty("_id", user.id + "-" + date);
        train.addProperty("date", date);
        train.addProperty("trainId", user.id + "-" + date);
        train.addProperty("type", rest ? 1 : 0);
        train.addProperty("intensity", intensity);
        train.addProperty("finish", false);
        if (rest) {
            train.addProperty("name", "休息日");
            train.addProperty("detail", "好好休息，让身体恢复");
            train.addProperty("btnTitle", date >= today ? "我要训练" : "休息日");
            train.addProperty("btnAction", date >= today ? "lean://main" : "");
            train.addProperty("btnDisabled", date < today);
            return train;
        }
        // the day's part: the chosen parts in turn, the whole body without any
        List<Integer> parts = parts(user.profile);
        int part = parts.isEmpty() ? -1 : parts.get(Math.floorMod(date - state.start, parts.size()));
        practice(train, part, intensity, stage);
        if (exam) {
            // an exam day's session runs the exam in place of the training
            train.add("actionLog", Training.examItems());
        }
        double ms = targetTime(train);
        double weight = intOf(user.profile, "weight", 60);
        train.addProperty("name", exam ? Guide.EXAM_STAGE : (part < 0 ? "全身" : PARTS[part]) + "训练");
        train.addProperty("detail", names(train));
        train.addProperty("targetTime", (int) ms);
        // about 6 kcal per kg and hour
        train.addProperty("targetCalorie", Math.round(6 * weight * ms / 3600000 * 10) / 10.0);
        train.addProperty("btnTitle", date == today ? "开始训练" : "查看训练");
        train.addProperty("btnAction", "lean://trainable_list?extra_date=" + date
                + "&extra_can_train=" + (date == today) + "&extra_plan_type="
                + (exam ? 6 : 4));
        train.addProperty("btnDisabled", false);
        Training.showDone(state, train, date, today);
        return train;
    }

    /** The body parts that the guide's positions chose, in the order given. */
    static List<Integer> parts(JsonObject profile) {
        List<Integer> parts = new ArrayList<>();
        JsonElement positions = profile == null ? null : profile.get("positions");
        if (positions != null && positions.isJsonArray()) {
            for (JsonElement p : positions.getAsJsonArray()) {
                int part = intOf(p.getAsJsonObject(), "position", -1);
                if (part >= 0 && part < PARTS.length && !parts.contains(part)) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    /**
     * Puts a practice's warm-up, training of a body part (-1 the whole body) and stretch, at an
     * intensity and in a stage, into a day plan.
     */
    static void practice(JsonObject train, int part, int intensity, int stage) {
        JsonArray warmUp = new JsonArray();
        JsonArray actionLog = new JsonArray();
        JsonArray stretch = new JsonArray();
        for (JsonElement e : actions()) {
            JsonObject action = e.getAsJsonObject();
            String use = action.get("use").getAsString();
            boolean training = use.equals("train");
            int position = action.get("position").getAsInt();
            if (training && position != part && position != -1) {
                continue;
            }
            int count = action.get("count").getAsInt() + (training ? 2 * intensity + 2 * stage : 0);
            int groups = training ? 2 + intensity : 1;
            int breakTime = training ? 30000 : 0;
            double length = action.get("length").getAsDouble();
            JsonArray list = training ? actionLog : use.equals("warmUp") ? warmUp : stretch;
            JsonObject log = new JsonObject();
            log.addProperty("position", list.size());
            log.addProperty("action", action.get("_id").getAsString());
            log.addProperty("length", length);
            log.addProperty("targetCount", count);
            log.addProperty("targetGroup", groups);
            log.addProperty("targetBreakTime", breakTime);
            list.add(log);
        }
        train.add("warmUp", warmUp);
        train.add("actionLog", actionLog);
        train.add("stretch", stretch);
    }

    /** The names of a session's actions, in the order it runs them. */
    static String names(JsonObject plan) {
        StringBuilder names = new StringBuilder();
        for (String list : Data.PLAN_LISTS) {
            for (JsonElement e : plan.getAsJsonArray(list)) {
                names.append(names.length() == 0 ? "" : "、")
                        .append(action(e.getAsJsonObject().get("action").getAsString()).get("name").getAsString());
            }
        }
        return names.toString();
    }

    /** Whether the days of a stage are exam days: those of the fitness test. */
    static boolean isExam(JsonArray stages, int stage) {
        return Guide.EXAM_STAGE.equals(stages.get(stage).getAsJsonObject().get("name").getAsString());
    }

    /** A log's time in ms: its repetitions in whole seconds, as the app counts them
     * (ActionLog.getLength), with the breaks between its groups. */
    static int time(JsonObject log) {
        int groups = log.get("targetGroup").getAsInt();
        return groups * log.get("targetCount").getAsInt() * (int) log.get("length").getAsDouble() * 1000
                + (groups - 1) * log.get("targetBreakTime").getAsInt();
    }

    /** A session's time in ms: its warm-up, actions and stretch. */
    static int targetTime(JsonObject plan) {
        int ms = 0;
        for (String list : Data.PLAN_LISTS) {
            for (JsonElement e : plan.getAsJsonArray(list)) {
                ms += time(e.getAsJsonObject());
            }
        }
        return ms;
    }

    /** A day's diet: the energy to eat (Mifflin-St Jeor, less a deficit), in three meals. */
    static JsonObject food(Accounts.User user, int date, int today) {
        JsonObject profile = user.profile;
        double weight = intOf(profile, "weight", 60);
        double height = doubleOf(profile, "height", 1.65) * 100;
        int age = LocalDate.now().getYear() - intOf(user.basic, "birthYear", 1992);
        double bmr = 10 * weight + 6.25 * height - 5 * age + (user.gender == 1 ? -161 : 5);
        int kcal = Math.max(1200, (int) Math.round((bmr * 1.3 - deficit(intOf(profile, "target", 0))) / 10) * 10);
        int[] meals = {kcal * 3 / 10, kcal * 4 / 10, kcal - kcal * 3 / 10 - kcal * 4 / 10};
        JsonObject food = new JsonObject();
        food.addProperty("status", date < today ? 2 : date == today ? 1 : 0);
        food.addProperty("btnTitle", "记录饮食");
        food.addProperty("btnAction", "lean://diet_record");
        food.addProperty("btnDisabled", date != today);
        food.addProperty("trainId", user.id + "-" + date);
        food.addProperty("date", date);
        for (int i = 0; i < 3; i++) {
            JsonObject meal = new JsonObject();
            meal.addProperty("calorie", meals[i]);
            food.add(Diet.MEAL_IDS[i], meal);
        }
        food.addProperty("shouldEaten", kcal);
        food.addProperty("eaten", 0);
        food.addProperty("name", "建议摄入" + kcal + "大卡");
        food.addProperty("detail", "早餐" + meals[0] + " · 午餐" + meals[1] + " · 晚餐" + meals[2] + "（大卡）");
        return food;
    }

    /** The kcal a day's diet stays below the energy used, by the guide's target. */
    static int deficit(int target) {
        return target == 0 ? 400 : 200;
    }

    static synchronized JsonArray actions() {
        if (actions == null) {
            actions = StubServer.data("actions.json", JsonArray.class);
        }
        return actions;
    }

    /** An action of data/actions.json, by its id. */
    static JsonObject action(String id) {
        for (JsonElement e : actions()) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no action " + id);
    }

    /** Makes a rest day from today on a practice day. */
    static synchronized Object deleteRest(Accounts.User user, int date) {
        State state = state(user);
        if (date < today() || !isRest(user, state, date)) {
            throw new Accounts.Refusal(400, 2046, "这一天不是休息日");
        }
        state.restDeleted.add(date);
        return new JsonObject();
    }

    /** The period flag: women only. */
    static Object putPeriod(StubServer.Request request) {
        Accounts.User user = Accounts.requireUser(request);
        JsonObject body = request.json(JsonObject.class);
        if (user.gender != 1) {
            throw new Accounts.Refusal(403, 2047, "只有女性用户可以设置经期");
        }
        if (body == null || !body.has("isPeriod")) {
            throw new Accounts.Refusal(400, 400, "缺少经期状态");
        }
        user.inPeriod = body.get("isPeriod").getAsBoolean();
        return new JsonObject();
    }
}
