package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stub.StubServer.intOf;
import static stub.StubServer.str;

/**
 * The backend's training area: the actions (data/actions.json) with their media files, the exam of
 * a practice day, and the check-in of a session. A check-in is kept in the user's Plans.State: in
 * practices by day, as {"_id", "date", "type", "trainTime", "feedback", "name", "progress",
 * "actionLogs": [{"action", "name", "count", "finish"}] (warm-up, training and stretch, as the
 * session runs them)}, and in trainedDays (a day counts once), trainedTime
 * (ms) and burnedFat (grams); the day plan then shows the practice done, with an extra plan to
 * train on. The media are small placeholder files made here (a picture from data/training); a file
 * named in UNAVAILABLE is answered with 404, as a file the server lost.
 */
public class Training {

    static final String MEDIA = "http://app.example:8686/media/";
    /** The bytes of a placeholder by kind: whole video, looping video, spoken name, music. */
    private static final int VIDEO = 4096;
    private static final int LOOP = 2048;
    private static final int NAME = 512;
    private static final int BGM = 8192;
    /** Media files that the server cannot serve now (by file name). */
    public static final Set<String> UNAVAILABLE = new HashSet<>();

    private static JsonObject actionList;

    static void register(StubServer server) {
        server.on("GET", "app.example", "/api/actions", Training::actions);
        server.on("GET", "app.example", "/media/{name}", r -> media(r.param(0)));
        server.on("GET", "app.example", "/api/plan/exams/{id}", r -> exam(Accounts.requireUser(r), r.param(0)));
        server.on("POST", "app.example", "/api/plan/days/{date}/checkins",
                r -> checkIn(Accounts.requireUser(r), Integer.parseInt(r.param(0)), r.json(JsonObject.class)));
    }

    /** The actions, without them when the app already has this list (its hash). */
    static synchronized Object actions(StubServer.Request request) {
        Accounts.requireUser(request);
        if (actionList == null) {
            JsonArray actions = new JsonArray();
            for (JsonElement e : Plans.actions()) {
                actions.add(action(e.getAsJsonObject()));
            }
            actionList = new JsonObject();
            actionList.addProperty("actionHash", md5(actions.toString().getBytes(StandardCharsets.UTF_8)));
            actionList.add("actions", actions);
        }
        if (actionList.get("actionHash").getAsString().equals(request.query("hash", ""))) {
            JsonObject same = new JsonObject();
            same.add("actionHash", actionList.get("actionHash"));
            return same;
        }
        return actionList;
    }

    /** An action as the app keeps it: its media urls with their sizes and md5s. */
    static JsonObject action(JsonObject data) {
        String id = data.get("_id").getAsString();
        JsonObject action = new JsonObject();
        action.addProperty("_id", id);
        action.add("name", data.get("name"));
        action.addProperty("type", 0);
        action.addProperty("unit", intOf(data, "unit", 0));
        action.add("position", data.get("position"));
        action.addProperty("isExam", data.has("exam") && data.get("exam").getAsBoolean());
        action.addProperty("imageUrl", MEDIA + id + ".png");
        action.addProperty("imageMd5", md5(picture()));
        media(action, "video", id + "-video.mp4");
        media(action, "loopVideo", id + "-loop.mp4");
        media(action, "name", id + "-name.mp3");
        media(action, "bgm", "bgm.mp3");
        return action;
    }

    private static void media(JsonObject action, String kind, String file) {
        byte[] bytes = placeholder(file);
        action.addProperty(kind + "Url", MEDIA + file);
        action.addProperty(kind + "Size", bytes.length);
        action.addProperty(kind + "Md5", md5(bytes));
    }

    static Object media(String name) {
        if (UNAVAILABLE.contains(name)) {
            throw new Accounts.Refusal(404, 404, "no file " + name);
        }
        if (name.endsWith(".png")) {
            return new StubServer.Reply(200, "image/png", picture());
        }
        return new StubServer.Reply(200, name.endsWith(".mp4") ? "video/mp4" : "audio/mpeg", placeholder(name));
    }

    /** A media file's placeholder bytes: its name over and over, the size its kind has. */
    static byte[] placeholder(String name) {
        int size = name.endsWith("-video.mp4") ? VIDEO : name.endsWith("-loop.mp4") ? LOOP
                : name.startsWith("bgm") ? BGM : NAME;
        byte[] pattern = ("placeholder " + name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = pattern[i % pattern.length];
        }
        return bytes;
    }

    static byte[] picture() {
        return StubServer.bytes("training/action.png");
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's practice of a day plan id ("<user>-<date>"), refused when it is none. */
    static JsonObject practice(Accounts.User user, String id) {
        String prefix = user.id + "-";
        int date;
        try {
            date = id.startsWith(prefix) ? Integer.parseInt(id.substring(prefix.length())) : Integer.MIN_VALUE;
        } catch (NumberFormatException e) {
            date = Integer.MIN_VALUE;
        }
        for (JsonElement day : Plans.plan(user).getAsJsonArray("plans")) {
            JsonObject train = day.getAsJsonObject().getAsJsonObject("train");
            if (train.get("date").getAsInt() == date && train.get("type").getAsInt() == 0) {
                return train;
            }
        }
        throw new Accounts.Refusal(404, 2051, "没有这一天的训练");
    }

    /** The exam of a practice day: the exam actions, to do as often as one can. */
    static synchronized Object exam(Accounts.User user, String id) {
        JsonObject train = practice(user, id);
        for (JsonObject record : records(user, train.get("date").getAsInt())) {
            if (record.get("type").getAsInt() == 6) {
                throw new Accounts.Refusal(400, 2052, "这次测试已经完成");
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("index", 1);
        info.addProperty("dayPlanId", id);
        info.add("exam", examItems());
        info.addProperty("finished", false);
        return info;
    }

    /** The exam items: the exam actions, each one group of twice its count. */
    static JsonArray examItems() {
        JsonArray exam = new JsonArray();
        for (JsonElement e : Plans.actions()) {
            JsonObject action = e.getAsJsonObject();
            if (action.has("exam") && action.get("exam").getAsBoolean()) {
                JsonObject item = new JsonObject();
                item.add("name", action.get("name"));
                item.add("action", action.get("_id"));
                item.add("position", action.get("position"));
                item.add("length", action.get("length"));
                item.addProperty("isExam", true);
                item.addProperty("targetCount", 2 * action.get("count").getAsInt());
                item.addProperty("targetGroup", 1);
                item.addProperty("targetBreakTime", 20000);
                exam.add(item);
            }
        }
        return exam;
    }

    static List<JsonObject> records(Accounts.User user, int date) {
        List<JsonObject> records = Plans.state(user).practices.get(date);
        return records == null ? new ArrayList<>() : records;
    }

    /**
     * A session's check-in (TrainCheckInfo: _id, trainTime, feedback, type 4 the day's practice,
     * 5 its extra plan, 6 the exam) for a day up to today.
     */
    static synchronized Object checkIn(Accounts.User user, int date, JsonObject body) {
        int type = intOf(body, "type", 0);
        String id = str(body, "_id", "");
        if (date > Plans.today() || type < 4 || type > 6) {
            throw new Accounts.Refusal(400, 2053, "无法打卡");
        }
        boolean extra = type == 5;
        if (extra && !id.endsWith("-extra")) {
            throw new Accounts.Refusal(404, 2051, "没有这一天的训练");
        }
        JsonObject train = practice(user, extra ? id.substring(0, id.length() - "-extra".length()) : id);
        if (train.get("date").getAsInt() != date) {
            throw new Accounts.Refusal(404, 2051, "没有这一天的训练");
        }
        Plans.State state = Plans.state(user);
        List<JsonObject> records = records(user, date);
        if (extra && records.isEmpty()) {
            throw new Accounts.Refusal(400, 2054, "请先完成今天的训练");
        }
        JsonObject plan = extra ? train.getAsJsonObject("extraPlan") : train;
        int trainTime = Math.max(0, intOf(body, "trainTime", 0));
        int targetTime = Math.max(1, Plans.targetTime(plan));
        double share = Math.min(1, trainTime / (double) targetTime);
        // the actions that the trained time covered, in the order the session runs them
        JsonArray logs = new JsonArray();
        int start = 0;
        for (String list : Data.PLAN_LISTS) {
            for (JsonElement e : plan.getAsJsonArray(list)) {
                JsonObject log = e.getAsJsonObject();
                int time = Plans.time(log);
                double covered = Math.max(0, Math.min(1, (trainTime - start) / (double) Math.max(1, time)));
                start += time;
                JsonObject done = new JsonObject();
                done.add("action", log.get("action"));
                done.add("name", Plans.action(log.get("action").getAsString()).get("name"));
                done.addProperty("count", (int) Math.round(covered * log.get("targetCount").getAsInt()));
                done.addProperty("finish", covered >= 1);
                logs.add(done);
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("_id", id);
        record.addProperty("date", date);
        record.addProperty("type", type);
        record.addProperty("trainTime", trainTime);
        record.addProperty("feedback", intOf(body, "feedback", 0));
        record.add("name", plan.get("name"));
        record.addProperty("progress", (int) Math.round(share * 100));
        record.add("actionLogs", logs);
        if (records.isEmpty()) {
            state.trainedDays++;
            state.practices.put(date, records);
        }
        records.add(record);
        state.trainedTime += trainTime;
        // about 7.7 kcal per gram of fat
        state.burnedFat += (int) Math.round(plan.get("targetCalorie").getAsDouble() * share / 7.7);

        JsonObject reply = new JsonObject();
        reply.add("name", plan.get("name"));
        reply.addProperty("time", "训练" + trainTime / 60000 + "分" + trainTime / 1000 % 60 + "秒");
        reply.add("feedback", record.get("feedback"));
        reply.addProperty("btnTitle", "完成");
        reply.addProperty("alert", "已坚持训练" + state.trainedDays + "天，累计燃脂" + state.burnedFat + "克");
        return reply;
    }

    /**
     * A practice day that was checked in: done, with the last feedback, and an extra plan (the
     * day's training once more, one group each, so no break) that its button now opens.
     */
    static void showDone(Plans.State state, JsonObject train, int date, int today) {
        List<JsonObject> records = state.practices.get(date);
        if (records == null || records.isEmpty()) {
            return;
        }
        JsonArray logs = new JsonArray();
        for (JsonElement e : train.getAsJsonArray("actionLog")) {
            JsonObject log = e.getAsJsonObject().deepCopy();
            log.addProperty("targetGroup", 1);
            logs.add(log);
        }
        JsonObject extra = new JsonObject();
        extra.add("warmUp", new JsonArray());
        extra.add("actionLog", logs);
        extra.add("stretch", new JsonArray());
        double ms = Plans.targetTime(extra);
        extra.addProperty("_id", train.get("_id").getAsString() + "-extra");
        extra.addProperty("date", date);
        extra.addProperty("name", "加练：" + train.get("name").getAsString());
        extra.add("detail", train.get("detail"));
        extra.addProperty("type", 0);
        extra.add("intensity", train.get("intensity"));
        extra.addProperty("targetTime", (int) ms);
        extra.addProperty("targetCalorie", Math.round(train.get("targetCalorie").getAsDouble() * ms / Math.max(1, train.get("targetTime").getAsInt()) * 10) / 10.0);
        train.addProperty("finish", true);
        train.add("feedback", records.get(records.size() - 1).get("feedback"));
        train.add("extraPlan", extra);
        train.addProperty("btnTitle", date == today ? "加练" : "已完成");
        train.addProperty("btnAction", "lean://trainable_list?extra_date=" + date
                + "&extra_can_train=" + (date == today) + "&extra_plan_type=5");
    }
}
