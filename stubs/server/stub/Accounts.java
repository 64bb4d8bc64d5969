package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's accounts: users kept in memory, each reached by the token the app sends as
 * "Authorization: Bearer <token>". The other areas keep their per-user state on the User.
 */
public class Accounts {

    public static class User {
        public String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        public String phone;
        public String password;
        public String name;
        public String portrait;
        public int gender;
        public boolean isGuest;
        public boolean inPeriod;
        public List<Integer> sns = new ArrayList<>();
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

    /** A new session for the user: its token. */
    public static synchronized String signIn(User user) {
        USERS.put(user.id, user);
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, user);
        return token;
    }

    /** The signed-in user of a request, or null. */
    public static synchronized User user(StubServer.Request request) {
        String auth = request.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        return TOKENS.get(auth.substring(7));
    }

    /** The signed-in user of a request; refused with 401 without one. */
    public static User requireUser(StubServer.Request request) {
        User user = user(request);
        if (user == null) {
            throw new Refusal(401, 1001, "请先登录");
        }
        return user;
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
        return json;
    }

    static void register(StubServer server) {
        server.on("GET", "app.example", "/api/user", r -> toJson(requireUser(r)));
    }
}
