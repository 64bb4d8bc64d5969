/*
 * Stand-in for the Hyphenate chat SDK's EMClient (the SDK is served by no registry): the chat
 * client. It signs in to the chat server (http://im.example/, served by the stub server), keeps the
 * session across starts as the SDK does, and while signed in fetches the messages the server holds
 * for the user every few hundred milliseconds, handing them to the chat manager.
 */
package com.hyphenate.chat;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class EMClient {

    static final String SERVER = "http://im.example/";
    private static final long POLL_INTERVAL = 300;
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private Context context;
    private volatile String currentUser;
    private volatile String token;
    private volatile boolean connected;
    /**
     * Counts sessions, so the fetching thread of an ended session stops.
     */
    private volatile int session;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the client for this application: ends any session of an earlier start, then resumes
     * the session saved by the last sign-in.
     */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        EasyUtils.watch((Application) this.context);
        PathUtil.getInstance().initDirs(this.context);
        session++;
        connected = false;
        currentUser = null;
        token = null;
        chatManager.reset();
        SharedPreferences prefs = preferences();
        if (prefs.contains("token")) {
            startSession(prefs.getString("user", null), prefs.getString("token", null));
        }
    }

    /**
     * Signs in to the chat server in the background; the callback hears the result.
     */
    public void login(final String userName, final String password, final EMCallBack callback) {
        final Context started = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("username", userName);
                    body.addProperty("password", password);
                    JsonObject reply = EMChatManager.GSON.fromJson(request("POST", "session", body.toString()), JsonObject.class);
                    String newToken = reply.get("token").getAsString();
                    synchronized (EMClient.this) {
                        if (started != context) {
                            // The client was started again meanwhile: this sign-in is void.
                            return;
                        }
                        preferences().edit().putString("user", userName).putString("token", newToken).apply();
                        startSession(userName, newToken);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(202, String.valueOf(e));
                    }
                }
            }
        }).start();
    }

    private synchronized void startSession(String user, String sessionToken) {
        final int id = ++session;
        currentUser = user;
        token = sessionToken;
        chatManager.open(new File(context.getFilesDir(), "hyphenate/" + user + ".json"));
        Thread fetcher = new Thread(new Runnable() {
            @Override
            public void run() {
                while (id == session) {
                    // A fetch and the delivery of what it took from the server are one step, which
                    // a new session waits for, so no message is lost to a change of session.
                    synchronized (EMClient.this) {
                        if (id != session) {
                            return;
                        }
                        try {
                            String json = request("GET", "messages", null);
                            connected = true;
                            List<EMMessage> messages = EMChatManager.GSON.fromJson(json, new TypeToken<List<EMMessage>>() {
                            }.getType());
                            if (!messages.isEmpty()) {
                                chatManager.onMessagesDelivered(messages);
                            }
                        } catch (SessionEndedException e) {
                            endSession(id);
                        } catch (Exception e) {
                            connected = false;
                        }
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "EMClient-fetch");
        fetcher.setDaemon(true);
        fetcher.start();
    }

    private synchronized void endSession(int id) {
        if (id == session) {
            session++;
            connected = false;
            preferences().edit().clear().apply();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The signed-in user's name, or null.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("hyphenate_session", Context.MODE_PRIVATE);
    }

    /**
     * One call to the chat server with the session's token; its answer's body.
     */
    String request(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        int status = connection.getResponseCode();
        if (status == 401 && token != null) {
            throw new SessionEndedException();
        }
        if (status >= 400) {
            throw new IOException("chat server answered " + status);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static class SessionEndedException extends IOException {
    }
}
