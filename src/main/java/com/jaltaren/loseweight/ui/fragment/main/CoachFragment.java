/*
 * Shows the user's chat conversations in a pull-to-refresh list and keeps that list in step with
 * the server and with incoming chat messages. Each load fetches conversations and config from the
 * API on an IO thread. On the main thread it shows or hides a banner, pairs each server
 * conversation with its local chat conversation in two index-aligned lists, deletes local
 * conversations the server no longer lists and swaps in a new adapter. It then saves conversation
 * and member records to the database on a background thread. Message lists posted through EventBus
 * update matching rows or start a reload, and may move messages into the coach conversation or
 * change the stored KEY_CS_EID id.
 */
package com.jaltaren.loseweight.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EasyUtils;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.ActivityStack;
import com.jaltaren.loseweight.base.AppContext;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.DbColumns;
import com.jaltaren.loseweight.db.DbTransactionHelper;
import com.jaltaren.loseweight.db.entity.LeanConversation;
import com.jaltaren.loseweight.db.entity.LeanConversationMember;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.net.module.response.GetConversationAndConfig;
import com.jaltaren.loseweight.ui.activity.ChatActivity;
import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.jaltaren.loseweight.ui.activity.WebActivity;
import com.jaltaren.loseweight.ui.activity.adapter.ConversationAdapter;
import com.jaltaren.loseweight.ui.activity.setting.AccountInformationActivity;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.AnalyticsUtils;
import com.jaltaren.loseweight.utils.ChatMessageHelper;
import com.jaltaren.loseweight.utils.UriUtils;
import com.jaltaren.loseweight.utils.LogUtils;

import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 聊天教练页面
 */
public class CoachFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.conversation_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.conversation_list)
    RecyclerView recyclerView;

    @Bind(R.id.notice_title)
    TextView noticeView;


    @Bind(R.id.banner_layout)
    View bannerLayout;
    @Bind(R.id.banner)
    ImageView banner;
    @Bind(R.id.banner_close)
    ImageView closeBannerButton;


    /**
     * Static, so one single-thread executor is shared by every instance; the Fresco banner
     * callbacks run on it one at a time, off the main thread.
     */
    private static Executor ioExecutor = Executors.newSingleThreadExecutor();



    /**
     * Replaced by a new adapter on each successful load; the click listener is set only on those
     * replacements, never on the first adapter.
     */
    private ConversationAdapter adapter;

    /**
     * Kept index-aligned with conversations: entry i of each list describes the same chat, and the
     * click handler relies on this.
     */
    private List<EMConversation> emConversations = new ArrayList<>();

    private List<GetConversation> conversations = new ArrayList<>();

    /**
     * Reset to true each time the activity is created and set to false when the close button is
     * tapped, so a closed banner stays hidden across refreshes until the view is created again.
     */
    private boolean bannerVisible;

    private String coachConversationId;

    /**
     * Holds only the latest load; onDestroyView unsubscribes it so that a pending response is not
     * delivered after the views are unbound.
     */
    private Subscription conversationSubscription;


    private MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws; the listeners and callbacks below
        // all use this reference.
        this.activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coach, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound here, before onActivityCreated uses them; both the binding and the
        // EventBus registration are undone in onDestroyView.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing before unbinding keeps a late response from reaching handleResponse, which
        // touches the views, after they have been set to null.
        if (conversationSubscription != null) conversationSubscription.unsubscribe();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // A banner closed in an earlier view is offered again once the view is rebuilt.
        bannerVisible = true;

        // The notice first takes the visibility and error text held by the activity. It is then
        // hidden anyway when the chat client already reports a connection.
        noticeView.setVisibility(activity.connectionState);
        noticeView.setText(activity.connectionErrorText);

        if (EMClient.getInstance().isConnected()) {
            noticeView.setVisibility(View.GONE);
        }


        // Despite its name, this callback passes a visibility value for the notice; the null
        // checks cover calls that arrive after onDestroyView has set noticeView to null.
        activity.setUnreadCountListener(new MainActivity.UnreadCountListener() {
            @Override
            public void onUnreadCountChanged(int visibility) {

                if (noticeView != null && activity != null) {
                    noticeView.setVisibility(visibility);
                    noticeView.setText(activity.connectionErrorText);
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.font_blue, R.color.cl_yellow, R.color.cl_red, R.color.cl_green);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner stays on until handleResponse or onError turns it off.
        swipeRefreshLayout.setRefreshing(true);

        // Falls back to the empty string when no coach conversation id has been stored yet.
        coachConversationId = AppPreferences.getInstance().getString(AppPreferences.KEY_COACH_CONVERSATION_ID, "");

        // Fresh lists are made here because handleResponse later swaps conversations for a new
        // list, and the adapter is rebuilt to match.
        conversations = new ArrayList<>();
        emConversations = new ArrayList<>();

        // The first adapter is built over the empty lists, so the list shows nothing until a load
        // replaces it.
        adapter = new ConversationAdapter(getActivity(), emConversations, conversations);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        activity.syncOfflineMessages();
        // This first load runs on each activity creation; later loads come from pull-to-refresh,
        // user-info events and messages for conversations not in the list.
        loadConversations();
    }

    @Override
    public void onRefresh() {
        loadConversations();
    }

    private void loadConversations() {
        // The request runs on an IO thread and its result arrives on the main thread, so the
        // callbacks may touch views directly. Each call overwrites the stored subscription.
        conversationSubscription = ApiClient.getInstance().getConversationAndConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetConversationAndConfig>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the activity is finishing, nothing is touched and the spinner is
                        // left as it is.
                        if (!activity.isFinishing()) {
                            swipeRefreshLayout.setRefreshing(false);
                            CoachFragment.this.showToast(ErrorHandler.getErrorMessage(e));
                        }
                    }

                    @Override
                    public void onNext(Response<GetConversationAndConfig> getConversationAndConfigResponse) {
                        handleResponse(getConversationAndConfigResponse);
                    }

                    public void handleResponse(Response<GetConversationAndConfig> response) {
                        // This returns before the spinner is turned off at the end, so an early
                        // return leaves the refresh state unchanged.
                        if (activity == null || activity.isFinishing())
                            return;

                        // A non-success code or an empty body goes to ErrorHandler instead; in
                        // both branches the spinner is stopped at the end.
                        if (response.isSuccess() && response.body() != null) {

                            // Snapshot of every local chat conversation. Entries matched to a
                            // server conversation are removed in the loop, and whatever remains
                            // afterwards is deleted.
                            List<EMConversation> localConversations = new ArrayList<>();
                            localConversations.addAll(ChatMessageHelper.getAllConversations().values());

                            GetConversationAndConfig getConversationAndConfig = response.body();

                            // A new list rather than a cleared one, so the old adapter keeps its
                            // own list until it is replaced below.
                            conversations = new ArrayList<>();

                            final GetConversationAndConfig.Config configInfo = getConversationAndConfig.config;
                            if (configInfo != null) {
                                AppPreferences.getInstance().getString(AppPreferences.KEY_CONFIG, "");
                                // The banner shows only when bannerVersion and banner are both
                                // non-null and it has not been closed; otherwise it is hidden.
                                // When config is null, the banner's visibility is left unchanged.
                                if (configInfo.bannerVersion != null
                                        && bannerVisible
                                        && configInfo.banner != null) {
                                    bannerLayout.setVisibility(View.VISIBLE);
                                    closeBannerButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bannerVisible = false;
                                            bannerLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    // A tap opens bannerUrl in WebActivity only when bannerUrl is
                                    // set; otherwise the tap does nothing.
                                    banner.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (configInfo.bannerUrl != null) {
                                                AnalyticsUtils.onEvent("click_intro_banner");
                                                Intent intent = new Intent(activity, WebActivity.class);
                                                LogUtils.log("banner", configInfo.bannerUrl);
                                                intent.putExtra("extra_web_url", configInfo.bannerUrl);
                                                startActivity(intent);

                                            }
                                        }
                                    });
                                    LogUtils.log("banner", configInfo.banner);
                                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(UriUtils.toUri(configInfo.banner))
                                            .build();
                                    // Fetches and decodes the banner through Fresco's image
                                    // pipeline. The subscriber's callbacks run on ioExecutor, so
                                    // all view work is posted back with runOnUiThread.
                                    DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
                                    dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                                        @Override
                                        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                            // Intermediate results are skipped; only the finished
                                            // result is used.
                                            if (!dataSource.isFinished()) {
                                                return;
                                            }
                                            CloseableImage closeableImage = dataSource.getResult().get();
                                            // Only bitmap results are shown; any other decoded
                                            // image type is ignored.
                                            if (closeableImage instanceof CloseableBitmap) {
                                                final Bitmap bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LogUtils.log("photoActivity", "photo is load from net");
                                                        // null once the view is gone
                                                        if (banner != null) banner.setImageBitmap(bitmap);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                            // A failed banner fetch only shows a toast; the banner
                                            // layout stays visible.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast(R.string.str_loading_failure);
                                                }
                                            });

                                        }
                                    }, ioExecutor);
                                } else {
                                    bannerLayout.setVisibility(View.GONE);
                                }

                            }

                            LogUtils.log("conversation", "" + getConversationAndConfig.conversations.toString());
                            // Rebuilt in server order with conversations, so that position i of
                            // emConversations lines up with position i of conversations for the
                            // click handler; a server item without a local chat conversation is
                            // left out of both.
                            emConversations.clear();

                            // Silent state is kept in its own preferences file keyed by
                            // conversation id. A silent conversation stores its id as the value,
                            // and a non-silent one has its key removed.
                            final SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                                    "key_silent_conversation", Context.MODE_PRIVATE).edit();
                            final List<LeanConversation> leanConversations = new ArrayList<>();
                            final List<LeanConversationMember> leanConversationMembers = new ArrayList<>();
                            for (GetConversation conversation : getConversationAndConfig.conversations) {

                                // A type 1 conversation sets the app-wide chat conversation id; if
                                // several are type 1, the last one in server order wins.
                                if (conversation.type == 1) {
                                    AppContext.getInstance().setChatConversationId(conversation.id);
                                }

                                // Records are built only when toConversationDB returns one. Each
                                // member is linked to that same conversation object, which
                                // saveConversations later uses to match members.
                                LeanConversation leanConversation = conversation.toConversationDB();
                                if (leanConversation != null) {
                                    leanConversations.add(leanConversation);
                                    List<LeanConversationMember> leanConversationMemberList = conversation.toMemberDB(leanConversation);
                                    if (leanConversationMemberList != null && leanConversationMemberList.size() > 0) {
                                        for (LeanConversationMember leanConversationMember : leanConversationMemberList) {
                                            leanConversationMember.setLeanConversation(leanConversation);
                                            leanConversationMembers.add(leanConversationMember);
                                        }
                                    }
                                }
                                if (EMClient.getInstance().isConnected()) {
                                    LogUtils.log("connect", "true");
                                }

                                if (conversation.silent) {
                                    editor.putString(conversation.id, conversation.id);
                                } else {
                                    editor.remove(conversation.id);
                                }
                                // Applied on every pass, so each conversation's silent change is
                                // queued as soon as it is made.
                                editor.apply();

                                // The type 100 id is kept both in the field and in preferences,
                                // where onEventMainThread reads it.
                                if (conversation.type == 100) {
                                    coachConversationId = conversation.id;
                                    AppPreferences.getInstance().putString(AppPreferences.KEY_COACH_CONVERSATION_ID, coachConversationId);
                                }
                                // Only the first local conversation with the same id is removed.
                                // For example, local {A, B, C} against server {A, C} leaves {B},
                                // which is deleted after the loop.
                                if (localConversations.size() > 0) {
                                    for (int i = 0; i < localConversations.size(); i++) {
                                        if (localConversations.get(i).getUserName().equals(conversation.id)) {
                                            localConversations.remove(i);
                                            break;
                                        }
                                    }

                                }

                                // A server conversation is listed only when a local chat
                                // conversation is returned for it, so both lists grow together and
                                // stay aligned.
                                EMConversation emConversation = ChatMessageHelper.getConversation(conversation.id, conversation.type);
                                if (emConversation != null) {
                                    emConversations.add(emConversation);
                                    conversations.add(conversation);
                                }

                            }
                            //删除服务器已不存在的本地会话
                            if (localConversations.size() > 0) {
                                for (EMConversation emConversation : localConversations) {
                                    ChatMessageHelper.deleteConversation(emConversation.getUserName());
                                }
                            }


                            // Registered again on each successful load. It swaps in a fresh copy
                            // of the chosen conversation and refreshes the list, and does nothing
                            // when the id is not found locally or is not listed.
                            activity.setChatSelectedListener(new MainActivity.ChatSelectedListener() {
                                @Override
                                public void onChatSelected(String convId, int type) {
                                    LogUtils.log("Coach", convId);
                                    EMConversation conversation = ChatMessageHelper.findConversation(convId, type, false);
                                    if (null != conversation) {
                                        //遍历会话列表，查找到convId对应的会话，然后将其替换
                                        for (int i = 0; i < emConversations.size(); i++) {
                                            if (emConversations.get(i).getUserName().equals(convId)) {
                                                emConversations.set(i, conversation);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            });
                            // A new adapter is built because conversations now points at the
                            // new list, not the list the old adapter was given.
                            adapter = new ConversationAdapter(getActivity(), emConversations, conversations);
                            // The position indexes both lists, which holds because they were
                            // filled in step. The activity, not the fragment, starts ChatActivity
                            // with request code 11001, so the result goes to the activity.
                            adapter.setOnConversationClickListener(new ConversationAdapter.ConversationClickListener() {
                                @Override
                                public void onConversationClick(int position) {
                                    GetConversation conversation = conversations.get(position);
                                    EMConversation emConversation = emConversations.get(position);
                                    if (conversation != null && emConversation != null) {
                                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("extra_conversation_name", conversation);
                                        intent.putExtras(bundle);
                                        getActivity().startActivityForResult(intent, 11001);
                                    }

                                }
                            });
                            recyclerView.setAdapter(adapter);
                            // The database writes run on a new plain thread so the main thread is
                            // not blocked while the records are queried and saved.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    saveConversations(leanConversations, leanConversationMembers);
                                }
                            }).start();

                        } else {
                            ErrorHandler.handleErrorResponse(response);
                        }

                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }


    /**
     * Writes the conversations and then their members in one transaction; when there are no
     * conversations nothing is written, even if members are given. A row is inserted when none has
     * the same key, overwritten under the stored id when a compared field differs, and left alone
     * otherwise.
     */
    private void saveConversations(List<LeanConversation> leanConversationList, List<LeanConversationMember> leanConversationMemberList) {
        if (!leanConversationList.isEmpty()) {
            try {
                DbTransactionHelper.beginTransaction();
                for (LeanConversation leanConversation : leanConversationList) {
                    LeanConversation storedConversation = Select.from(LeanConversation.class).where(Condition.prop(DbColumns.CONVERSATION_ID).eq(leanConversation.getConversationId())).first();
                    if (storedConversation == null) {
                        leanConversation.save();
                    } else if (!isSameConversation(leanConversation, storedConversation)) {
                        leanConversation.setId(storedConversation.getId());
                        leanConversation.save();
                    } else {
                        // The object still takes the stored id when nothing changed, so members
                        // linked to it at load time point at the existing row when they are looked
                        // up and saved below.
                        leanConversation.setId(storedConversation.getId());
                    }
                }
                if (!leanConversationMemberList.isEmpty()) {
                    for (LeanConversationMember leanConversationMember : leanConversationMemberList) {
                        // A member is matched by its member id together with its conversation, so
                        // the same member in two conversations gives two rows.
                        LeanConversationMember leanConversationMemberInDb = Select.from(LeanConversationMember.class).where(Condition.prop(DbColumns.MEMBER_ID).eq(leanConversationMember.getMemberId()), Condition.prop(DbColumns.LEAN_CONVERSATION).eq(leanConversationMember.getLeanConversation())).first();
                        if (leanConversationMemberInDb == null) {
                            leanConversationMember.save();
                        } else {
                            if (!isSameMember(leanConversationMember, leanConversationMemberInDb)) {
                                leanConversationMember.setId(leanConversationMemberInDb.getId());
                                leanConversationMember.save();
                            }
                        }
                    }
                }
                // Reached only when no exception was thrown; endTransaction in finally closes the
                // transaction either way, and any exception still propagates out of the thread.
                DbTransactionHelper.setTransactionSuccessful();
            } finally {
                DbTransactionHelper.endTransaction();
            }
        }
    }

    /**
     * Compares name, portrait and small portrait, where null equals only null: two null names
     * count as the same, while null against a non-null name counts as different. The database id
     * is not compared.
     */
    private boolean isSameMember(LeanConversationMember leanConversationMember, LeanConversationMember storedMember) {
        boolean isSame;
        isSame = leanConversationMember.getMemberName() == null ? storedMember.getMemberName() == null : leanConversationMember.getMemberName().equals(storedMember.getMemberName());
        isSame &= leanConversationMember.getMemberPortrait() == null ? storedMember.getMemberPortrait() == null : leanConversationMember.getMemberPortrait().equals(storedMember.getMemberPortrait());
        isSame &= leanConversationMember.getMemberSmallPortrait() == null ? storedMember.getMemberSmallPortrait() == null : leanConversationMember.getMemberSmallPortrait().equals(storedMember.getMemberSmallPortrait());
        return isSame;
    }

    /**
     * Uses the same null-safe test for name and portrait, plus equality of the two flags; any
     * difference makes saveConversations overwrite the stored row.
     */
    private boolean isSameConversation(LeanConversation leanConversation, LeanConversation storedConversation) {
        boolean isSame;
        isSame = leanConversation.getConversationName() == null ? storedConversation.getConversationName() == null : leanConversation.getConversationName().equals(storedConversation.getConversationName());
        isSame &= leanConversation.getConversationPortrait() == null ? storedConversation.getConversationPortrait() == null : leanConversation.getConversationPortrait().equals(storedConversation.getConversationPortrait());
        isSame &= leanConversation.isConversationCanPostCustomInfo() == storedConversation.isConversationCanPostCustomInfo();
        isSame &= leanConversation.isConversationSilent() == storedConversation.isConversationSilent();
        return isSame;
    }

    /**
     * EventBus calls this on the main thread for each posted list, and each message is handled in
     * turn. Message moves and flag handling happen only while ChatActivity is not on the activity
     * stack. The message's list row is then refreshed, or the conversations are reloaded when no
     * row matches.
     */
    public void onEventMainThread(List<EMMessage> messages) {

        for (EMMessage message : messages) {
            String userName;
            // A one-to-one message is filed under its sender; any other chat type is filed under
            // its recipient.
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                userName = message.getFrom();
            } else {
                userName = message.getTo();
            }
            if (!ActivityStack.getInstance().contains(ChatActivity.class)) {
                String csEid = AppPreferences.getInstance().getString(AppPreferences.KEY_CS_EID, "");
                String coachConversationId = AppPreferences.getInstance().getString(AppPreferences.KEY_COACH_CONVERSATION_ID, "");
                //当前会话的消息转存到教练会话中
                if (!TextUtils.isEmpty(csEid) && csEid.equals(userName) && EasyUtils.isAppRunningForeground(getActivity())) {
                    // The copy into the coach conversation and the removal from its own
                    // conversation happen only when both conversations exist.
                    EMConversation currentConversation = ChatMessageHelper.getConversation(csEid, 0);
                    EMConversation emConversation = ChatMessageHelper.getConversation(coachConversationId, 100);
                    if (emConversation != null && currentConversation != null) {
                        emConversation.insertMessage(ChatMessageHelper.copyMessage(message, coachConversationId));
                        currentConversation.removeMessage(message.getMsgId());
                    }
                }

                if (!TextUtils.isEmpty(coachConversationId) && coachConversationId.equals(userName)) {
                    try {
                        //type 标志位: 0x10 清空当前会话, 0x4 切换当前会话
                        int messageType = message.getIntAttribute("type");
                        // Bit 0x1 gates both actions. For example, type 0x15 (21) clears and then
                        // switches, while 0x14 (20) does nothing because 20 & 1 is 0.
                        if ((messageType & 1) == 1) {
                            EMConversation currentConversation;
                            if ((messageType & 0x10) == 16) {
                                currentConversation = ChatMessageHelper.getConversation(AppPreferences.getInstance().getString(AppPreferences.KEY_CS_EID, ""), 0);
                                if (currentConversation != null) {
                                    currentConversation.clearAllMessages();
                                }
                                // After clearing, the stored KEY_CS_EID id is removed, so a switch
                                // in the same message sets the new id from an empty state.
                                AppPreferences.getInstance().remove(new String[]{AppPreferences.KEY_CS_EID});
                            }
                            if ((messageType & 4) == 4) {
                                String targetId = message.getStringAttribute("cid");
                                // An empty or missing cid leaves the stored id and the pending
                                // messages as they are.
                                if (!TextUtils.isEmpty(targetId)) {
                                    AppPreferences.getInstance().putString(AppPreferences.KEY_CS_EID, targetId);
                                    // Pending messages are readdressed to the new id and sent one
                                    // by one, and then the pending store is cleared.
                                    List<EMMessage> pendingMessages = AppContext.getInstance().getPendingMessages();
                                    if (pendingMessages.size() > 0) {
                                        for (EMMessage pendingMessage : pendingMessages) {
                                            pendingMessage.setTo(targetId);
                                            ChatMessageHelper.sendMessage(pendingMessage);
                                        }
                                        AppContext.getInstance().clearPendingMessages();
                                    }
                                }
                            }
                        }
                    } catch (HyphenateException ex) {
                        // An exception from reading the attributes only prints its trace; the
                        // message still goes on to update the list below.
                        ex.printStackTrace();
                    }
                }
            }
            //不为空的时候,查询是否存在
            if (emConversations == null || emConversations.size() <= 0 || adapter == null) {
                // With no adapter or an empty list there is nothing to refresh, and no reload is
                // started either.
                continue;
            }
            boolean needLoad = true;
            // Every row with the same id is replaced by a fresh lookup and the adapter is
            // notified; any match clears needLoad.
            for (int i = 0; i < emConversations.size(); i++) {
                if (emConversations.get(i).getUserName().equals(userName)) {
                    EMConversation emConversation = ChatMessageHelper.getConversation(userName, ChatMessageHelper.getConversationType(message.getChatType()));
                    emConversations.set(i, emConversation);
                    adapter.notifyDataSetChanged();
                    needLoad = false;
                }
            }

            // A message for a conversation that is not listed starts a full reload, so several
            // such messages in one list start several reloads.
            if (needLoad) {
                loadConversations();
            }
        }

    }


    /**
     * Reloads only for events that carry a non-empty name; other events are ignored.
     */
    public void onEventMainThread(AccountInformationActivity.UserInfoEvent event) {
        if (event != null && !TextUtils.isEmpty(event.name)) {
            loadConversations();
            //更改名字成功
        }
    }
}
