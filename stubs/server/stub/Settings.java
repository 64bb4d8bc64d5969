package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.StubServer.intOf;
import static stub.StubServer.str;

/**
 * The settings screens' backend: binding a phone with a code, the daily reminder, the profile's
 * sections as the plan information page lists them, and the QR codes a user scans. A scanned code
 * must be one the backend issued (data/qrcodes.json); each user can use a code once. Also the
 * feedback server (fb.example) that the feedback SDK's stand-in talks to: it keeps each device's
 * conversation, the messages sent there and the contact sent with them.
 */
public class Settings {

    private static final String[] HISTORIES = {"从不运动", "偶尔运动", "每周运动1-2次", "每周运动3-4次", "每周运动5次以上"};
    private static final String[] JOBS = {"学生", "上班族", "体力劳动者", "自由职业"};
    private static final String[] BAD_HABITS = {"吸烟", "饮酒", "久坐不动", "暴饮暴食", "爱吃甜食"};
    private static final String[] INJURIES = {"膝盖损伤", "腰部损伤", "肩部损伤", "心脏疾病", "高血压"};

    /** The codes each user has scanned, by user id. */
    static final Map<String, Set<String>> SCANNED = new HashMap<>();
    private static Set<String> issuedCodes;
    /** The feedback conversations by id: their messages, and the contact sent with the last one. */
    public static final Map<String, JsonArray> FEEDBACK = new HashMap<>();
    public static final Map<String, JsonObject> FEEDBACK_CONTACTS = new HashMap<>();

    static void register(StubServer server) {
        server.on("PUT", "app.example", "/api/user/phone", Settings::bindPhone);
        server.on("PUT", "app.example", "/api/user/push", Settings::putPush);
        server.on("GET", "app.example", "/api/profile/sections", r -> sections(Accounts.requireUser(r)));
        server.on("POST", "app.example", "/api/qrcode", Settings::scanQrCode);
        server.on("GET", "fb.example", "/conversations/{id}", r -> feedback(r.param(0), null));
        server.on("POST", "fb.example", "/conversations/{id}/replies",
                r -> feedback(r.param(0), r.json(JsonObject.class)));
    }

    /** The reminder settings as the app's PutPush reads them. */
    static JsonObject push(boolean on, int hour, int minute) {
        JsonObject push = new JsonObject();
        push.addProperty("on", on);
        push.addProperty("hour", hour);
        push.addProperty("minute", minute);
        return push;
    }

    /** Gives the user (a guest or a social account) a phone, password and name: a registered user. */
    static Object bindPhone(StubServer.Request request) {
        Accounts.User user = Accounts.requireUser(request);
        JsonObject body = request.json(JsonObject.class);
        String phone = str(body, "phone");
        String name = str(body, "name");
        synchronized (Accounts.class) {
            Accounts.User owner = phone == null ? null : Accounts.byPhone(phone);
            if (owner != null && owner != user) {
                throw new Accounts.Refusal(400, 2011, "该手机号已注册");
            }
            Accounts.checkName(name, user);
            Accounts.useCode(phone, 2, str(body, "vCode"));
            user.phone = phone;
            user.password = str(body, "pwd");
            if (name != null) {
                user.name = name;
            }
            user.isGuest = false;
        }
        return new JsonObject();
    }

    static Object putPush(StubServer.Request request) {
        Accounts.User user = Accounts.requireUser(request);
        JsonObject body = request.json(JsonObject.class);
        int hour = body.get("hour").getAsInt();
        int minute = body.get("minute").getAsInt();
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            throw new Accounts.Refusal(400, 400, "提醒时间不正确");
        }
        user.pushConfig = push(body.get("on").getAsBoolean(), hour, minute);
        return new JsonObject();
    }

    /** The guide's answers in sections of name and value; none before the guide is done. */
    static JsonArray sections(Accounts.User user) {
        JsonArray sections = new JsonArray();
        JsonObject p = user.profile;
        if (user.basic == null || p == null) {
            return sections;
        }
        sections.add(section(
                "性别", user.gender == 1 ? "女" : "男",
                "出生年份", user.basic.get("birthYear").getAsInt() + "年",
                "身高", Math.round(p.get("height").getAsDouble() * 100) + "cm",
                "体重", p.get("weight").getAsInt() + "kg",
                "体脂率", Math.round(p.get("shape").getAsDouble() * 100) + "%"));
        sections.add(section(
                "职业", label(JOBS, intOf(p, "work", 0)),
                "运动状态", label(HISTORIES, intOf(p, "history", 0)),
                "健身目标", label(Data.TARGETS[user.gender == 1 ? 1 : 0], intOf(p, "target", 0)),
                "健身强度", label(Data.INTENSITIES, intOf(p, "intensity", 0))));
        sections.add(section(
                "不良习惯", labels(BAD_HABITS, p.get("badHabits")),
                "身体伤病", labels(INJURIES, p.get("injuries"))));
        return sections;
    }

    static Object scanQrCode(StubServer.Request request) {
        Accounts.User user = Accounts.requireUser(request);
        String code = str(request.json(JsonObject.class), "code");
        synchronized (Settings.class) {
            if (issuedCodes == null) {
                issuedCodes = new HashSet<>();
                for (JsonElement issued : StubServer.data("qrcodes.json", JsonArray.class)) {
                    issuedCodes.add(issued.getAsJsonObject().get("code").getAsString());
                }
            }
            if (!issuedCodes.contains(code)) {
                throw new Accounts.Refusal(400, 2060, "无法识别的二维码");
            }
            if (!SCANNED.computeIfAbsent(user.id, id -> new HashSet<>()).add(code)) {
                throw new Accounts.Refusal(400, 2061, "你已经扫过这个二维码了");
            }
        }
        return new JsonObject();
    }

    /** A conversation's messages, after adding the message sent (with content and contact), if any. */
    static synchronized JsonArray feedback(String id, JsonObject message) {
        JsonArray messages = FEEDBACK.computeIfAbsent(id, i -> new JsonArray());
        if (message != null) {
            String content = str(message, "content");
            if (content == null || content.trim().isEmpty()) {
                throw new Accounts.Refusal(400, 400, "反馈内容不能为空");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("content", content.trim());
            messages.add(reply);
            if (message.has("contact")) {
                FEEDBACK_CONTACTS.put(id, message.getAsJsonObject("contact"));
            }
        }
        return messages.deepCopy();
    }

    private static JsonObject section(String... namesAndValues) {
        JsonArray entries = new JsonArray();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", namesAndValues[i]);
            entry.addProperty("value", namesAndValues[i + 1]);
            entries.add(entry);
        }
        JsonObject section = new JsonObject();
        section.add("section", entries);
        return section;
    }

    private static String label(String[] labels, int index) {
        return index >= 0 && index < labels.length ? labels[index] : "未选择";
    }

    /** The chosen items of a list answer, or 无. */
    private static String labels(String[] labels, JsonElement chosen) {
        List<String> names = new ArrayList<>();
        if (chosen != null && chosen.isJsonArray()) {
            for (JsonElement index : chosen.getAsJsonArray()) {
                names.add(label(labels, index.getAsInt()));
            }
        }
        return names.isEmpty() ? "无" : String.join("、", names);
    }
}
