/*
 * Lists the user's chat conversations and keeps them current. loadConversations fetches
 * conversation infos from the server and pairs each one with the local chat conversation of the
 * same id. The pairs are held in two parallel lists that the ConversationAdapter shares; the first
 * successful load builds the adapter, and later loads only notify it. A reload happens on start
 * and on each message event from EventBus, and the refresh button reloads from local data only.
 * Tapping a row opens ChatActivity for a result, and that result replaces the local conversation
 * at the returned position.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppContext;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.net.module.response.GetConversationAndConfig;
import com.jaltaren.loseweight.ui.activity.adapter.ConversationAdapter;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;
import com.jaltaren.loseweight.utils.ChatMessageHelper;
import com.jaltaren.loseweight.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EMOActivity extends BaseLoadingActivity {
    @Bind(R.id.conversation_list)
    RecyclerView recyclerView;
    @Bind(R.id.chat_user_name)
    TextView nameTextView;

    @Bind(R.id.send_message)
    Button sendMessageButton;
    @Bind(R.id.message_record)
    Button refreshButton;
    private ConversationAdapter conversationAdapter;
    /**
     * The two lists keep the same length and order, so index i of conversations is the local chat
     * for index i of conversationInfos. Both are cleared and refilled in place, never replaced, so
     * the adapter holding them sees each change.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    private List<GetConversation> conversationInfos = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emo);
        ButterKnife.bind(this);

        // Registers for onEventMainThread, and the matching unregister is in onDestroy. Without
        // that unregister, the bus would keep this activity reachable.
        EventBus.getDefault().register(this);

        loadConversations();
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ChatActivity with no conversation extras, unlike a row tap.
                Intent intent = new Intent(EMOActivity.this, ChatActivity.class);
                startActivity(intent);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the local conversation of each listed info, so the list keeps the order
                // and length of conversationInfos, which click handling indexes by position.
                conversations.clear();
                Map<String, EMConversation> conversationMap = ChatMessageHelper.getAllConversations();

                for (GetConversation conversation : conversationInfos) {
                    conversations.add(conversationMap.get(conversation.id));
                }
                Log.d("main", conversations.size() + "");
                // the adapter exists only after the first load has finished
                if (conversationAdapter != null) {
                    conversationAdapter.notifyDataSetChanged();
                }
            }
        });

        // Shows the current user name as returned by the chat client.
        nameTextView.setText(EMClient.getInstance().getCurrentUser());
    }

    private void loadConversations() {
        // The request runs on an io thread and its results come back on the main thread, the only
        // thread that touches the two lists and the adapter.
        ApiClient.getInstance().getConversationAndConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetConversationAndConfig>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(ErrorHandler.getErrorMessage(e));
                    }

                    @Override
                    public void onNext(Response<GetConversationAndConfig> response) {
                        // A failed or empty response leaves the lists and the adapter as they
                        // were.
                        if (response.isSuccess() && response.body() != null) {
                            GetConversationAndConfig conversationAndConfig = response.body();
                            // Refilled on every load, as the adapter keeps the lists it was first
                            // given.
                            conversationInfos.clear();
                            LogUtils.log("conversation", "" + conversationAndConfig.conversations.toString());
                            conversations.clear();
                            for (GetConversation conversation : conversationAndConfig.conversations) {
                                // Only logs the connection state; it does not affect which
                                // conversations are kept.
                                if (EMClient.getInstance().isConnected()) {
                                    LogUtils.log("connect", "true");
                                }
                                // Conversations with no local chat data are left out of both
                                // lists, so the two keep their one-to-one order.
                                EMConversation emConversation = ChatMessageHelper.getConversation(conversation.id, conversation.type);
                                if (emConversation != null) {
                                    conversations.add(emConversation);
                                    conversationInfos.add(conversation);
                                }
                            }
                            // The adapter and its click listener are made once, on the first
                            // successful load, and reuse the same list objects afterwards.
                            if (conversationAdapter == null) {
                                conversationAdapter = new ConversationAdapter(EMOActivity.this, conversations, conversationInfos);
                                conversationAdapter.setOnConversationClickListener(new ConversationAdapter.ConversationClickListener() {
                                    @Override
                                    public void onConversationClick(int position) {
                                        // position indexes conversationInfos, which lines up with
                                        // the adapter's rows because both lists are filled
                                        // together.
                                        GetConversation conversation = conversationInfos.get(position);
                                        if (conversation != null) {
                                            Intent intent = new Intent(EMOActivity.this, ChatActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("extra_conversation_name", conversation);
                                            // The position travels to ChatActivity and back, so
                                            // onActivityResult can update this same row. 10000 is
                                            // the request code checked there.
                                            bundle.putInt("extra_conversation_position", position);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 10000);
                                        }
                                    }
                                });
                                LinearLayoutManager layoutManager = new LinearLayoutManager(EMOActivity.this);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(conversationAdapter);
                            } else {
                                conversationAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    protected void applyTitle(TextView titleView) {
        super.applyTitle(titleView);
        titleView.setText("聊天");
    }

    /**
     * EventBus calls this on the main thread for each posted List of EMMessage. It reloads the
     * whole list from the server, then passes either the one message or the batch to the app's
     * notifier. A null or empty list triggers only the reload.
     */
    public void onEventMainThread(List<EMMessage> messages) {
        loadConversations();
        int size;
        if (messages != null && (size = messages.size()) > 0) {
            if (size == 1) {
                AppContext.getInstance().getMessageNotifier().onNewMessage(messages.get(0));
            } else {
                AppContext.getInstance().getMessageNotifier().onNewMessages(messages);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (data != null) {
                // A missing extra defaults to 0, so the first row is updated.
                int position = data.getIntExtra("extra_conversation_position", 0);
                GetConversation conversation = conversationInfos.get(position);
                if (conversation != null) {
                    EMConversation emConversation = ChatMessageHelper.getConversation(conversation.id, conversation.type);
                    // Replaces only the local conversation and keeps the server info at that
                    // index, so the row reflects the chat's state after ChatActivity closes.
                    conversations.set(position, emConversation);
                    conversationAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.select_photo, menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
