package stub;

import com.google.gson.JsonObject;

/**
 * The backend's side of the shop (YouZan): the shop's user for the signed-in user, which the app
 * asks for before it opens the shop (no signed-in user, no shop user).
 */
public class Shop {

    static void register(StubServer server) {
        server.on("GET", "app.example", "/api/youzan/user", r -> {
            Accounts.User user = Accounts.requireUser(r);
            JsonObject json = new JsonObject();
            json.addProperty("userId", user.id);
            json.addProperty("userName", user.phone != null ? user.phone : user.id);
            json.addProperty("phone", user.phone);
            json.addProperty("gender", user.gender);
            json.addProperty("nickName", user.name);
            json.addProperty("portrait", user.portrait);
            return json;
        });
    }
}
