package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stub.StubServer.str;

/**
 * The backend's accounts: users kept in memory, each reached by the token the app sends as
 * "Authorization: Bearer <token>". The other areas keep their per-user state on the User.
 * Verification codes (type 0 register, 1 reset password, 2 bind phone) are "sent" by printing them
 * on the console, as an SMS gateway would deliver them.
 */
public class Accounts {

    public static class User {
        public String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        public String phone;
        public String password;
        public String name;
        public String portrait;
        /** The guest's device (its UUID), for a guest. */
        public String device;
        public int gender;
        public boolean isGuest;
        public boolean inPeriod;
        public List<Integer> sns = new ArrayList<>();
        /** The daily practice reminder {on, hour, minute}: on at 20:00 until the user sets it. */
        public JsonObject pushConfig = Settings.push(true, 20, 0);
        /** The guide's answers: PostBasic and PostProfile as the app sent them (null until sent). */
        public JsonObject basic;
        public JsonObject profile;
    }

    /** Thrown by a handler to answer with the backend's error body. */
    public static class Refusal extends RuntimeException {
        public final StubServer.Reply reply;

        public Refusal(int status, int code, String message) {
            super(message);
            reply = StubServer.Reply.error(status, code, message);
        }
    }

    static final Map<String, User> USERS = new LinkedHashMap<>();
    static final Map<String, User> TOKENS = new LinkedHashMap<>();
    /** The codes sent, by phone and type ("phone#type"). */
    static final Map<String, String> CODES = new HashMap<>();
    /** The users signed in with a social platform, by "type#openId". */
    static final Map<String, User> SNS = new HashMap<>();
    /** The uploaded images, by file name. */
    static final Map<String, byte[]> IMAGES = new HashMap<>();
    private static final Random RANDOM = new Random();

    /** A new session for the user: its token. */
    public static synchronized String signIn(User user) {
        USERS.put(user.id, user);
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, user);
        return token;
    }

    /** The signed-in user of a request; refused with 401 without one. */
    public static synchronized User requireUser(StubServer.Request request) {
        String token = request.bearer();
        User user = token == null ? null : TOKENS.get(token);
        if (user == null) {
            throw new Refusal(401, 1001, "请先登录");
        }
        return user;
    }

    /** The user of a phone, or null. */
    public static synchronized User byPhone(String phone) {
        for (User user : USERS.values()) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** Sends a new code of this type to the phone: it is printed on the console. */
    public static synchronized String sendCode(String phone, int type) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone + "#" + type, code);
        System.out.println("[sms] to " + phone + ": verification code " + code + " (type " + type + ")");
        return code;
    }

    /** The last code of this type sent to the phone, as the phone received it; null if none. */
    public static synchronized String sentCode(String phone, int type) {
        return CODES.get(phone + "#" + type);
    }

    /** Uses up the code sent to the phone; refused when it is not the one sent. */
    public static synchronized void useCode(String phone, int type, String code) {
        if (code == null || !code.equals(CODES.get(phone + "#" + type))) {
            throw new Refusal(400, 2010, "验证码错误");
        }
        CODES.remove(phone + "#" + type);
    }

    /** Refused when another user has this name. */
    static synchronized void checkName(String name, User self) {
        for (User user : USERS.values()) {
            if (user != self && name != null && name.equals(user.name)) {
                throw new Refusal(400, 2002, "昵称已存在");
            }
        }
    }

    /** The reply to a sign-in: the app's Token model. */
    static Map<String, Object> token(User user) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("userId", user.id);
        token.put("token", signIn(user));
        return token;
    }

    /** The user as the app's User model reads it. */
    public static JsonObject toJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", user.id);
        json.addProperty("phone", user.phone);
        json.addProperty("portrait", user.portrait);
        json.addProperty("smallPortrait", user.portrait);
        json.addProperty("name", user.name);
        json.addProperty("gender", user.gender);
        json.addProperty("isGuest", user.isGuest);
        json.addProperty("canUpdatePhone", user.isGuest || user.phone == null);
        json.addProperty("inPeriod", user.inPeriod);
        json.add("sns", StubServer.GSON.toJsonTree(user.sns));
        json.add("pushConfig", user.pushConfig);
        return json;
    }

    static void register(StubServer server) {
        server.on("GET", "app.example", "/api/user", r -> toJson(requireUser(r)));
        server.on("POST", "app.example", "/api/codes", r -> {
            JsonObject body = r.json(JsonObject.class);
            String phone = body.get("phone").getAsString();
            int type = body.get("type").getAsInt();
            User owner = byPhone(phone);
            if (type != 1 && owner != null) {
                throw new Refusal(400, 2011, "该手机号已注册");
            }
            if (type == 1 && owner == null) {
                throw new Refusal(400, 2012, "该手机号未注册");
            }
            sendCode(phone, type);
            return new JsonObject();
        });
        server.on("POST", "app.example", "/api/register", r -> {
            JsonObject body = r.json(JsonObject.class);
            String phone = body.get("phone").getAsString();
            synchronized (Accounts.class) {
                if (byPhone(phone) != null) {
                    throw new Refusal(400, 2011, "该手机号已注册");
                }
                User user = new User();
                user.phone = phone;
                user.password = str(body, "pwd");
                user.name = str(body, "name");
                user.portrait = str(body, "portrait");
                checkName(user.name, user);
                useCode(phone, 0, str(body, "vCode"));
                return token(user);
            }
        });
        server.on("POST", "app.example", "/api/login", r -> {
            JsonObject body = r.json(JsonObject.class);
            User user = byPhone(body.get("phone").getAsString());
            if (user == null || !str(body, "pwd").equals(user.password)) {
                throw new Refusal(400, 2013, "手机号或密码错误");
            }
            return token(user);
        });
        server.on("POST", "app.example", "/api/login/guest", r -> {
            String device = r.json(JsonObject.class).get("UUID").getAsString();
            synchronized (Accounts.class) {
                for (User user : USERS.values()) {
                    if (user.isGuest && device.equals(user.device)) {
                        return token(user);
                    }
                }
                User guest = new User();
                guest.isGuest = true;
                guest.device = device;
                return token(guest);
            }
        });
        server.on("POST", "app.example", "/api/login/sns", r -> {
            JsonObject body = r.json(JsonObject.class);
            int type = body.get("type").getAsInt();
            String key = type + "#" + body.get("openId").getAsString();
            synchronized (Accounts.class) {
                User user = SNS.get(key);
                if (user == null) {
                    user = new User();
                    user.name = str(body, "name");
                    user.portrait = str(body, "portrait");
                    user.sns.add(type);
                    SNS.put(key, user);
                }
                return token(user);
            }
        });
        server.on("PUT", "app.example", "/api/user/sns", r -> {
            User user = requireUser(r);
            JsonObject body = r.json(JsonObject.class);
            int type = body.get("type").getAsInt();
            String key = type + "#" + body.get("openId").getAsString();
            synchronized (Accounts.class) {
                if (SNS.containsKey(key) && SNS.get(key) != user) {
                    throw new Refusal(400, 2005, "该账号已绑定其他用户");
                }
                SNS.put(key, user);
                user.sns.add(type);
            }
            return new JsonObject();
        });
        server.on("DELETE", "app.example", "/api/user/sns/{type}", r -> {
            User user = requireUser(r);
            Integer type = Integer.valueOf(r.param(0));
            synchronized (Accounts.class) {
                SNS.entrySet().removeIf(e -> e.getValue() == user && e.getKey().startsWith(type + "#"));
                user.sns.remove(type);
            }
            return new JsonObject();
        });
        server.on("PUT", "app.example", "/api/password", r -> {
            JsonObject body = r.json(JsonObject.class);
            String phone = body.get("phone").getAsString();
            synchronized (Accounts.class) {
                User user = byPhone(phone);
                if (user == null) {
                    throw new Refusal(400, 2012, "该手机号未注册");
                }
                useCode(phone, 1, str(body, "vCode"));
                user.password = str(body, "pwd");
            }
            return new JsonObject();
        });
        server.on("PUT", "app.example", "/api/user", r -> {
            User user = requireUser(r);
            JsonObject body = r.json(JsonObject.class);
            synchronized (Accounts.class) {
                if (str(body, "name") != null) {
                    checkName(str(body, "name"), user);
                    user.name = str(body, "name");
                }
                if (str(body, "portrait") != null) {
                    user.portrait = str(body, "portrait");
                }
            }
            return new JsonObject();
        });
        server.on("POST", "app.example", "/api/images", r -> {
            String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
            synchronized (Accounts.class) {
                IMAGES.put(name, r.body);
            }
            JsonObject url = new JsonObject();
            url.addProperty("url", "http://app.example:8686/images/" + name);
            return url;
        });
        server.on("GET", "app.example", "/images/{name}", r -> {
            byte[] image;
            synchronized (Accounts.class) {
                image = IMAGES.get(r.param(0));
            }
            if (image == null) {
                throw new Refusal(404, 404, "没有这张图片");
            }
            return new StubServer.Reply(200, "image/jpeg", image);
        });
    }
}
