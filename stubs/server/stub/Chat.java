package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's chat area, and the chat server (im.example) that the chat SDK stand-in signs in to
 * and exchanges messages with. Each user has a chat account, a conversation with the coach service
 * and a lesson group, seeded from data/chat.json. A message to the coach service makes the service
 * name the coach who answers (a control message of type 0x5 with the coach's id in "cid"); the coach
 * answers every message sent to them. Messages for a user wait on the server until the user's
 * client fetches them.
 */
public class Chat {

    /**
     * A user's chat: the account and who answers in the coach conversation.
     */
    static class UserChat {
        Accounts.User user;
        String eid;
        String password;
        String groupId;
        /**
         * The coach the service named to answer, or null before the first message.
         */
        String agent;
    }

    static JsonObject data;
    static final Map<String, UserChat> CHATS = new LinkedHashMap<>();
    static final Map<String, String> SESSIONS = new LinkedHashMap<>();
    static final Map<String, List<JsonObject>> INBOXES = new LinkedHashMap<>();
    static final Map<String, List<JsonObject>> RECEIVED = new LinkedHashMap<>();
    static final Map<String, List<List<String>>> MENTIONS = new LinkedHashMap<>();

    static synchronized UserChat chat(Accounts.User user) {
        UserChat chat = CHATS.get(user.id);
        if (chat == null) {
            chat = new UserChat();
            chat.user = user;
            chat.eid = user.id;
            chat.password = UUID.randomUUID().toString().substring(0, 8);
            chat.groupId = "group" + user.id;
            CHATS.put(user.id, chat);
        }
        return chat;
    }

    static synchronized UserChat byEid(String eid) {
        for (UserChat chat : CHATS.values()) {
            if (chat.eid.equals(eid)) {
                return chat;
            }
        }
        return null;
    }

    /**
     * The user's chat account, as GET /api/chat answers it: {chatId, chatPwd}.
     */
    public static JsonObject account(Accounts.User user) {
        UserChat chat = chat(user);
        JsonObject account = new JsonObject();
        account.addProperty("chatId", chat.eid);
        account.addProperty("chatPwd", chat.password);
        return account;
    }

    static String serviceId() {
        return data.getAsJsonObject("service").get("eid").getAsString();
    }

    static JsonObject coach() {
        return data.getAsJsonObject("coach");
    }

    /**
     * The user's conversations: the coach service's (type 100) and the lesson group's (type 1).
     */
    static List<JsonObject> conversations(UserChat chat) {
        JsonObject service = data.getAsJsonObject("service");
        JsonObject coachConversation = conversation(serviceId(), 100, service.get("name"), service.get("portrait"), true);
        JsonArray coachMembers = new JsonArray();
        coachMembers.add(service);
        coachMembers.add(coach());
        coachConversation.add("members", coachMembers);

        JsonObject group = data.getAsJsonObject("group");
        JsonObject groupConversation = conversation(chat.groupId, 1, group.get("name"), group.get("portrait"), false);
        groupConversation.add("lessonId", group.get("lessonId"));
        groupConversation.add("viceCoachId", data.getAsJsonObject("viceCoach").get("_id"));
        JsonArray members = new JsonArray();
        members.add(coach());
        members.add(data.getAsJsonObject("viceCoach"));
        for (JsonElement mate : data.getAsJsonArray("classmates")) {
            members.add(mate);
        }
        JsonObject self = new JsonObject();
        self.addProperty("_id", chat.user.id);
        self.addProperty("eid", chat.eid);
        self.addProperty("type", 0);
        self.addProperty("name", chat.user.name != null ? chat.user.name : chat.user.phone);
        self.addProperty("portrait", chat.user.portrait);
        self.addProperty("smallPortrait", chat.user.portrait);
        members.add(self);
        groupConversation.add("members", members);

        List<JsonObject> list = new ArrayList<>();
        list.add(coachConversation);
        list.add(groupConversation);
        return list;
    }

    private static JsonObject conversation(String id, int type, JsonElement name, JsonElement portrait, boolean canPostCustomInfo) {
        JsonObject conversation = new JsonObject();
        conversation.addProperty("id", id);
        conversation.addProperty("type", type);
        conversation.add("name", name);
        conversation.add("portrait", portrait);
        conversation.addProperty("silent", false);
        conversation.addProperty("canPostCustomInfo", canPostCustomInfo);
        conversation.add("coachId", coach().get("_id"));
        return conversation;
    }

    static JsonObject findConversation(UserChat chat, String id) {
        for (JsonObject conversation : conversations(chat)) {
            if (conversation.get("id").getAsString().equals(id)) {
                return conversation;
            }
        }
        throw new Accounts.Refusal(404, 4004, "会话不存在");
    }

    /**
     * Puts a message in the inbox of its recipient (of each other member for a group message).
     */
    static synchronized void deliver(JsonObject message) {
        String to = message.get("to").getAsString();
        if ("GroupChat".equals(message.get("chatType").getAsString())) {
            for (UserChat chat : CHATS.values()) {
                if (chat.groupId.equals(to) && !chat.eid.equals(message.get("from").getAsString())) {
                    inbox(chat.eid).add(message);
                }
            }
        } else {
            inbox(to).add(message);
        }
    }

    private static List<JsonObject> inbox(String eid) {
        List<JsonObject> inbox = INBOXES.get(eid);
        if (inbox == null) {
            inbox = new ArrayList<>();
            INBOXES.put(eid, inbox);
        }
        return inbox;
    }

    /**
     * Sends a one-to-one text message from an account (a coach, the coach service) to a user, with
     * the "type" attribute the coach service's messages carry.
     */
    public static void say(String from, Accounts.User to, String text, int type) {
        deliver(message(from, chat(to).eid, text, type));
    }

    static JsonObject message(String from, String to, String text, int type) {
        JsonObject message = new JsonObject();
        message.addProperty("msgId", UUID.randomUUID().toString());
        message.addProperty("from", from);
        message.addProperty("to", to);
        message.addProperty("chatType", "Chat");
        message.addProperty("type", "TXT");
        message.addProperty("msgTime", System.currentTimeMillis());
        message.addProperty("text", text);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("type", type);
        message.add("attributes", attributes);
        return message;
    }

    /**
     * The messages an account or group received.
     */
    public static synchronized List<JsonObject> received(String to) {
        List<JsonObject> messages = RECEIVED.get(to);
        return messages == null ? new ArrayList<JsonObject>() : new ArrayList<>(messages);
    }

    /**
     * The mentions posted in a group, each the member ids one message named.
     */
    public static synchronized List<List<String>> mentions(String groupId) {
        List<List<String>> mentions = MENTIONS.get(groupId);
        return mentions == null ? new ArrayList<List<String>>() : new ArrayList<>(mentions);
    }

    /**
     * A message a user sent: kept, then passed on; the coach service names the coach, the coach
     * answers.
     */
    static void accept(UserChat sender, JsonObject message) {
        String to = message.get("to").getAsString();
        message.addProperty("from", sender.eid);
        synchronized (Chat.class) {
            List<JsonObject> received = RECEIVED.get(to);
            if (received == null) {
                received = new ArrayList<>();
                RECEIVED.put(to, received);
            }
            received.add(message);
        }
        String coachEid = coach().get("eid").getAsString();
        if (to.equals(serviceId())) {
            if (sender.agent == null) {
                sender.agent = coachEid;
                JsonObject control = message(serviceId(), sender.eid, coach().get("name").getAsString() + "为你服务", 0x5);
                control.getAsJsonObject("attributes").addProperty("cid", coachEid);
                deliver(control);
            }
        } else if (to.equals(coachEid)) {
            say(coachEid, sender.user, "收到：" + describe(message), 0);
        } else {
            deliver(message);
        }
    }

    private static String describe(JsonObject message) {
        switch (message.get("type").getAsString()) {
            case "IMAGE":
                return "[图片]";
            case "VOICE":
                return "[语音]";
            case "VIDEO":
                return "[视频]";
            default:
                JsonObject attributes = message.getAsJsonObject("attributes");
                if (attributes != null && attributes.has("em_is_big_expression")) {
                    return "[表情]";
                }
                return message.get("text").getAsString();
        }
    }

    static UserChat requireSession(StubServer.Request request) {
        String token = request.bearer();
        String eid = token == null ? null : SESSIONS.get(token);
        UserChat chat = eid == null ? null : byEid(eid);
        if (chat == null) {
            throw new Accounts.Refusal(401, 401, "未登录");
        }
        return chat;
    }

    static void register(StubServer server) {
        data = StubServer.data("chat.json", JsonObject.class);

        server.on("GET", "app.example", "/api/chat", r -> account(Accounts.requireUser(r)));
        server.on("GET", "app.example", "/api/conversations", r -> {
            JsonObject reply = new JsonObject();
            reply.add("config", data.get("config"));
            reply.add("conversations", StubServer.GSON.toJsonTree(conversations(chat(Accounts.requireUser(r)))));
            return reply;
        });
        server.on("GET", "app.example", "/api/conversations/{id}",
                r -> findConversation(chat(Accounts.requireUser(r)), r.param(0)));
        server.on("POST", "app.example", "/api/conversations/at", r -> {
            JsonObject at = r.json(JsonObject.class);
            JsonObject group = findConversation(chat(Accounts.requireUser(r)), at.get("groupId").getAsString());
            List<String> ats = new ArrayList<>();
            for (JsonElement id : at.getAsJsonArray("ats")) {
                boolean member = false;
                for (JsonElement m : group.getAsJsonArray("members")) {
                    member |= m.getAsJsonObject().get("_id").getAsString().equals(id.getAsString());
                }
                if (!member) {
                    throw new Accounts.Refusal(400, 4005, "不是群成员");
                }
                ats.add(id.getAsString());
            }
            synchronized (Chat.class) {
                List<List<String>> mentions = MENTIONS.get(group.get("id").getAsString());
                if (mentions == null) {
                    mentions = new ArrayList<>();
                    MENTIONS.put(group.get("id").getAsString(), mentions);
                }
                mentions.add(ats);
            }
            return new JsonObject();
        });
        server.on("GET", "app.example", "/api/cs/eid", r -> {
            JsonObject reply = new JsonObject();
            String agent = chat(Accounts.requireUser(r)).agent;
            reply.addProperty("eid", agent == null ? "" : agent);
            return reply;
        });
        server.on("GET", "app.example", "/api/emoticons", r -> {
            Accounts.requireUser(r);
            return data.get("emoticons");
        });
        server.on("GET", "app.example", "/static/chat/{name}",
                r -> new StubServer.Reply(200, "image/png", StubServer.bytes("chat/" + r.param(0))));
        // the page that the coach tab's banner links to
        server.on("GET", "app.example", "/share/intro", r -> StubServer.Reply.text("text/html; charset=utf-8",
                "<html><head><meta charset=\"utf-8\"><title>乐瘦</title></head><body><h2>乐瘦</h2>"
                        + "<p>每天的训练和饮食计划，教练陪你一起减脂。</p></body></html>"));

        server.on("POST", "im.example", "/session", r -> {
            JsonObject login = r.json(JsonObject.class);
            UserChat chat = byEid(login.get("username").getAsString());
            if (chat == null || !chat.password.equals(login.get("password").getAsString())) {
                throw new Accounts.Refusal(401, 401, "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString();
            synchronized (Chat.class) {
                SESSIONS.put(token, chat.eid);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("token", token);
            return reply;
        });
        server.on("GET", "im.example", "/messages", r -> {
            UserChat chat = requireSession(r);
            synchronized (Chat.class) {
                List<JsonObject> inbox = inbox(chat.eid);
                List<JsonObject> messages = new ArrayList<>(inbox);
                inbox.clear();
                return messages;
            }
        });
        server.on("POST", "im.example", "/messages", r -> {
            accept(requireSession(r), r.json(JsonObject.class));
            return new JsonObject();
        });
    }
}
