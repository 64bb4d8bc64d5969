/*
 * Stand-in for the Umeng feedback SDK's conversation screen: the messages of a conversation on the
 * feedback server (http://fb.example/, served by the stub server) and a box to send one more. A
 * message goes to the server with the contact the FeedbackAgent keeps; the list then shows the
 * conversation as the server keeps it.
 */
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds its list and send box in code rather than from the SDK's layout. It talks to the feedback
 * server with plain HTTP on a background thread. Each JSON array the server answers with replaces
 * the whole shown list. The send button stays disabled until a request finishes. A failed request
 * shows a toast only when it was a send.
 */
public class FeedbackFragment extends Fragment {

    private final List<String> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;
    private EditText input;
    private Button send;

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString("conversation_id", conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, messages);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(inflater.getContext());
        input = new EditText(inflater.getContext());
        input.setHint("请输入反馈内容");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        send = new Button(inflater.getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                if (content.isEmpty()) {
                    return;
                }
                JSONObject body = new JSONObject();
                try {
                    body.put("content", content);
                    body.put("contact", new JSONObject(new FeedbackAgent(getActivity()).getUserInfo().getContact()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                send.setEnabled(false);
                call("POST", "/replies", body.toString());
            }
        });
        bar.addView(send);
        root.addView(bar);
        send.setEnabled(false);
        call("GET", "", null);
        return root;
    }

    /**
     * Asks the server in the background; the conversation it answers with is shown.
     */
    private void call(final String method, String path, final String body) {
        final String url = FeedbackAgent.SERVER + "conversations/" + getArguments().getString("conversation_id") + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray answer = null;
                try {
                    answer = new JSONArray(request(method, url, body));
                } catch (IOException | JSONException e) {
                    Log.w("FeedbackFragment", method + " " + url + ": " + e);
                }
                final JSONArray conversation = answer;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(conversation, body != null);
                    }
                });
            }
        }).start();
    }

    private void show(JSONArray conversation, boolean sent) {
        if (getView() == null) {
            return;
        }
        send.setEnabled(true);
        if (conversation == null) {
            if (sent) {
                Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (sent) {
            input.setText("");
        }
        messages.clear();
        for (int i = 0; i < conversation.length(); i++) {
            messages.add(conversation.optJSONObject(i).optString("content"));
        }
        adapter.notifyDataSetChanged();
    }

    private static String request(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("status " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
