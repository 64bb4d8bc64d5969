/*
 * Runs one chat screen: it works out which conversation to show from the launching intent, wires
 * the input box, voice recorder, list and refresh layout to it, and sends and receives messages
 * through ChatMessageHelper. Conversation data comes either serialized in the intent or from
 * ApiClient, with a cached copy used when the request fails; applyConversation then fills the
 * shared fields chatType, conversationId, targetId and conversationName that setupChat and every
 * send method read. For chat type 100 outgoing messages go to targetId, which starts as the
 * conversation id and can be replaced by an eid from preferences, from requestCsEid or from an
 * incoming message. Messages sent before an eid is known are queued in AppContext and re-sent when
 * an incoming message supplies one, and incoming messages arrive as EventBus events in
 * onEventMainThread.
 */
package com.jaltaren.loseweight.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.ActivityStack;
import com.jaltaren.loseweight.base.AppContext;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.request.PostAt;
import com.jaltaren.loseweight.net.module.response.Empty;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.net.module.response.GetCsEid;
import com.jaltaren.loseweight.net.module.response.GetEmoticon;
import com.jaltaren.loseweight.ui.activity.adapter.ChatMessageAdapter;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.utils.ChatMessageHelper;
import com.jaltaren.loseweight.utils.BitmapUtils;
import com.jaltaren.loseweight.utils.LogUtils;
import com.jaltaren.loseweight.widgets.ChatInputBox;
import com.jaltaren.loseweight.widgets.ChatVoiceRecorderView;
import com.jaltaren.loseweight.widgets.emoticon.Emoticon;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the refresh layout's pull listener, which pages in older messages, and as
 * its layout-change listener, which keeps the newest message in view when the keyboard resizes the
 * window.
 */
public class ChatActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnLayoutChangeListener {
    /**
     * The seven bound views are assigned by ButterKnife.bind in onCreate and set to null by
     * ButterKnife.unbind in onDestroy, which is why delayed runnables check chatInputBox for null.
     */
    @Bind(R.id.tool_bar_back_image)
    ImageView backImage;
    @Bind(R.id.conversation_content_layout_recycle_view)
    RecyclerView recyclerView;
    @Bind(R.id.tool_bar_title)
    TextView titleView;
    @Bind(R.id.tool_bar_chat_man)
    ImageView chatManImage;
    @Bind(R.id.chat_input_box)
    ChatInputBox chatInputBox;
    @Bind(R.id.chat_voice_record_view)
    ChatVoiceRecorderView chatVoiceRecorderView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created anew by each setupChat call and null until a conversation has been applied, which
     * the keyboard and layout callbacks check before scrolling.
     */
    private ChatMessageAdapter chatAdapter;

    /**
     * Local conversation for conversationId, used to page older messages, mark messages read and
     * receive copies of messages from the eid.
     */
    private EMConversation conversation;
    /**
     * The same list object is handed to chatAdapter, so every add here is followed by
     * notifyDataSetChanged for the list to show it.
     */
    private List<EMMessage> messages;
    private List<GetConversation.MembersEntity> members;
    /**
     * One callback shared by every outgoing message; each outcome is only logged.
     */
    private EMCallBack callback;
    /**
     * conversationId names the local conversation on screen, while targetId is where outgoing
     * messages are addressed; the two differ only for chat type 100 once a separate eid is known.
     */
    private String conversationId;
    private int chatType;
    private String targetId;
    private String conversationName;
    private GetConversation conversationInfo;
    private String extraConversationId;
    /**
     * Keeps queued sends from starting more than one requestCsEid; reset when an incoming message
     * carries flag 0x10.
     */
    private boolean csEidRequested;
    /**
     * Written by takePhoto and read when request code 1 returns.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Binding has to come before any access to the view fields below.
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive incoming message lists; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatInputBox != null) {
                    chatInputBox.onSoftInputHidden();
                }
                // Finishing 100 ms later gives the input box time to hide the keyboard first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }
        });

        callback = new EMCallBack() {

            @Override
            public void onSuccess() {
                LogUtils.log("CHAT", "success");
            }

            @Override
            public void onError(int code, String error) {
                LogUtils.log("CHAT", "error");

            }

            @Override
            public void onProgress(int progress, String status) {

                LogUtils.log("CHAT", "progress");

            }
        };
        // The launching intent decides which conversation is shown; onNewIntent repeats this for
        // later intents.
        loadConversation(getIntent());
    }

    /**
     * When an intent is given, both extras overwrite the fields even if absent. A serialized
     * GetConversation takes priority over the id, and with neither present nothing is set up.
     */
    private void loadConversation(Intent intent) {
        if (intent != null) {
            conversationInfo = (GetConversation) intent.getSerializableExtra("extra_conversation_name");
            extraConversationId = intent.getStringExtra("extra_conversation_id");
        }
        if (conversationInfo != null) {
            applyConversation();
        } else if (!TextUtils.isEmpty(extraConversationId)) {
            // Fetched on the io scheduler and delivered on the main thread, since
            // applyConversation changes views.
            ApiClient.getInstance().getConversation(extraConversationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a failed request a cached copy for the same id is used, if one
                            // exists.
                            conversationInfo = ChatMessageHelper.getCachedConversation(extraConversationId);
                            if (conversationInfo != null) {
                                applyConversation();
                            }
                        }

                        @Override
                        public void onNext(Object response) {
                            handleResponse((Response<GetConversation>) response);

                        }

                        public void handleResponse(Response<GetConversation> response) {
                            // Error handling runs for every response; only a successful response
                            // with a body replaces conversationInfo.
                            ErrorHandler.handleErrorResponse(response);
                            if (response.isSuccess() && response.body() != null) {
                                conversationInfo = response.body();
                                applyConversation();
                            }
                        }
                    });
        }
    }


    /**
     * Copies conversationInfo into the shared fields and then builds the screen; conversationInfo
     * and its id must be non-null. The modify button is made INVISIBLE rather than GONE, so it
     * keeps its space.
     */
    private void applyConversation() {
        if (conversationInfo.canPostCustomInfo) {
            chatInputBox.setModifyButtonVisibility(View.VISIBLE);
        } else {
            chatInputBox.setModifyButtonVisibility(View.INVISIBLE);
        }
        chatType = conversationInfo.type;
        conversationId = conversationInfo.id;
        targetId = conversationInfo.id;
        // A conversation whose id is "cs" removes the check point button from the layout entirely.
        if (conversationId.equals("cs")) {
            chatInputBox.setCheckPointButtonVisibility(View.GONE);
        } else {
            chatInputBox.setCheckPointButtonVisibility(View.VISIBLE);
        }
        // For type 100 the address comes from the stored KEY_CS_EID, falling back to the
        // conversation id. A stored "e9" makes targetId "e9" while conversationId keeps the
        // conversation's own id, so sendMessage then sends to both.
        if (chatType == 100) {
            targetId = AppPreferences.getInstance().getString(AppPreferences.KEY_CS_EID, conversationInfo.id);
        }
        conversationName = conversationInfo.name;
        setupChat();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadConversation(intent);
    }

    /**
     * Stores a fetched eid both in preferences and in targetId; an empty eid or a failed request
     * leaves targetId as it was. Messages already queued are not resent here but when an incoming
     * message with flag 4 arrives.
     */
    private void requestCsEid() {
        ApiClient.getInstance().getCsEid()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtils.log("chatActivity", "error");
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResponse((Response<GetCsEid>) response);
                    }

                    public void handleResponse(Response<GetCsEid> response) {
                        if (response.isSuccess() && response.body() != null) {
                            String eid = response.body().eid;
                            if (!TextUtils.isEmpty(eid)) {
                                AppPreferences.getInstance().putString(AppPreferences.KEY_CS_EID, eid);
                                targetId = eid;
                            }
                        }
                    }
                });
    }


    /**
     * Builds the screen from the current fields; each call replaces the listeners and the adapter,
     * and needs conversationInfo, conversationId and chatType already set by applyConversation.
     */
    private void setupChat() {
        conversation = ChatMessageHelper.getConversation(conversationId, chatType);
        messages = ChatMessageHelper.getMessages(conversation);
        // A finished recording is sent as a voice message with the recorded length.
        chatVoiceRecorderView.setVoiceListener(new ChatVoiceRecorderView.VoiceListener() {
            @Override
            public void onVoiceRecorded(String voiceFilePath, int voiceTimeLength) {
                sendVoice(voiceFilePath, voiceTimeLength, chatType);
            }
        });

        chatInputBox.setCallback(new ChatInputBox.InputCallback() {
            @Override
            public void onSendText(CharSequence content) {
                sendText(content.toString(), chatType);
            }

            @Override
            public void onAtTyped() {
                // Typing @ opens the member picker only in group chats; the chosen name comes back
                // through request code 1001.
                if (ChatMessageHelper.getConversationType(conversationInfo.type) == EMConversation.EMConversationType.GroupChat) {
                    Intent intent = new Intent(ChatActivity.this, AtActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_conversation_members_list", conversationInfo);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1001);
                }
            }

            @Override
            public void onExtensionClick(View view) {
                // Request codes 2, 1 and 1002 route picked images, camera photos and recorded
                // videos back into onActivityResult; the two web entries append the stored user id
                // to a page address.
                switch (view.getId()) {
                    case R.id.ext_select_pic:
                        pickImage();
                        break;

                    case R.id.ext_take_pic:
                        takePhoto();
                        break;
                    case R.id.ext_take_video:
                        startActivityForResult(new Intent(ChatActivity.this, RecorderVideoActivity.class), 1002);
                        break;
                    case R.id.ext_check_point:
                        Intent intent = new Intent(ChatActivity.this, WebUserInfoActivity.class);
                        intent.putExtra("extra_web_url", "http://app.example:8686/share/point/"
                                + AppPreferences.getInstance().getString(AppPreferences.KEY_USER_ID, ""));
                        startActivity(intent);
                        break;

                    case R.id.ext_modify_plan:
                        Intent modifyPlanIntent = new Intent(ChatActivity.this, WebUserInfoActivity.class);
                        modifyPlanIntent.putExtra("extra_web_url", "http://app.example:8686/train/customInfo/"
                                + AppPreferences.getInstance().getString(AppPreferences.KEY_USER_ID, ""));
                        startActivity(modifyPlanIntent);
                        break;
                }
            }

            @Override
            public int getSoftInputHeight() {
                return getKeyboardHeight();
            }

            @Override
            public void beforePanelChange() {
                // collapseRefreshLayout and expandRefreshLayout bracket a panel switch so the list
                // keeps a fixed height while the input area changes.
                collapseRefreshLayout();
            }

            @Override
            public void afterPanelChange() {
                expandRefreshLayout();
            }

            @Override
            public void onKeyboardToggle() {
                // Keeps the newest message visible when the keyboard opens or closes; nothing
                // happens while the list is empty.
                if (chatAdapter != null && chatAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onBigExpressionClicked(Emoticon emoticon) {
                sendEmoticon(emoticon, chatType);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches forwarded from the input box drive the voice recorder.
                return chatVoiceRecorderView.onTouch(v, event);
            }
        });

        // Emoticons are fetched on each setup and handed to the input box on the main thread; a
        // failed request leaves the input box unchanged.
        ApiClient.getInstance().getEmoticons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object response) {
                        handleResponse((Response<List<GetEmoticon>>) response);
                    }

                    public void handleResponse(Response<List<GetEmoticon>> response) {
                        ErrorHandler.handleErrorResponse(response);
                        List<GetEmoticon> emoticons = response.body();
                        chatInputBox.setEmoticons(emoticons);
                    }
                });
        // A conversation without a member list gets a single member built from the conversation's
        // own id, name and portrait, so the adapter always receives at least one entry.
        members = conversationInfo.members;
        if (members == null || members.size() == 0) {
            members = new ArrayList<>();
            GetConversation.MembersEntity membersEntity = new GetConversation.MembersEntity();
            membersEntity.eid = conversationInfo.id;
            membersEntity.name = conversationInfo.name;
            membersEntity.portrait = conversationInfo.portrait;
            members.add(membersEntity);
        }
        chatAdapter = new ChatMessageAdapter(this, messages, members);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(chatAdapter);
        recyclerView.scrollToPosition(messages.size() - 1);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Touching the list closes the keyboard or panel; returning false leaves scrolling
                // and item clicks to the list.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    chatInputBox.onSoftInputHidden();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        ChatMessageHelper.prepareConversation(conversation);
        swipeRefreshLayout.setColorSchemeResources(R.color.font_blue,
                R.color.cl_yellow, R.color.cl_red, R.color
                        .cl_green);
        // This activity handles pull-to-refresh and layout changes of the refresh layout itself.
        swipeRefreshLayout.setOnRefreshListener(ChatActivity.this);
        swipeRefreshLayout.addOnLayoutChangeListener(this);
        titleView.setText(conversationName);
        chatManImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, GroupMemberActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_conversation_name", conversationInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Single chats hide the member list button.
        if (ChatMessageHelper.getConversationType(chatType) == EMConversation.EMConversationType.Chat) {
            chatManImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * capture new image
     */
    protected void takePhoto() {
        // Without mounted external storage no photo file can be written, so capture ends with a
        // toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "没sd卡", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name combines the current user and the time in milliseconds; parent directories
        // are created so the camera app can write there, and the result comes back as request code
        // 1.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)), 1);
    }

    /**
     * select local image
     */
    protected void pickImage() {
        Intent intent;
        // Before API 19 a generic chooser filtered to images is used, from 19 on the media store
        // picker; both return as request code 2.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 2);
    }


    /**
     * Turns a picked URI into a file path: content URIs go through the media store DATA column,
     * and when the query gives no cursor the URI path is used as a file path directly. A null
     * path, the text "null", a missing file or an empty file each end with a toast instead of a
     * send.
     */
    protected void sendImageFromUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "cant_find_pictures", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImage(picturePath, chatType);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists() || file.length() == 0) {
                Toast toast = Toast.makeText(this, "cant_find_pictures", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImage(file.getAbsolutePath(), chatType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields, so delayed runnables that run after this see null
        // views.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request codes set by the extension and @ handlers; for the member
        // picker the returned name text goes into the input box and the keyboard reopens 100 ms
        // later.
        if (requestCode == 1001 && data != null) {
            String msg = data.getStringExtra("extra_conversation_members_name");
            if (!TextUtils.isEmpty(msg)) {
                chatInputBox.setMenuViewText(msg);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatInputBox != null) {
                        chatInputBox.toggleKeyboard();
                    }
                }
            }, 100);
        } else if (requestCode == 1) { // capture new image
            // The photo is sent only if the file exists at the path takePhoto chose.
            if (cameraFile != null && cameraFile.exists()) {
                sendImage(cameraFile.getAbsolutePath(), chatType);
            }
        } else if (requestCode == 2) { // 发送本地图片
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    sendImageFromUri(selectedImage);
                }
            }

        } else if (requestCode == 1002 && data != null) {
            // The recorder returns a file path string under "uri"; its duration in milliseconds
            // becomes whole seconds, e.g. "12500" gives 12, and stays 0 if missing or not numeric.
            String videoUri = data.getStringExtra("uri");
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoUri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int trueDuration = 0;
            if (!TextUtils.isEmpty(duration)) {
                try {
                    trueDuration = Integer.parseInt(duration) / 1000;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // A thumbnail is written as JPEG at quality 100 to a time-stamped file in the image
            // directory; any exception while writing it skips sending the video.
            File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap = BitmapUtils.getVideoThumbnail(videoUri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                sendVideo(videoUri, file.getAbsolutePath(), trueDuration, chatType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected void sendText(String content, int chatType) {
        // A member counts as mentioned when the text holds "@", their name, a space and the input
        // box's replace marker. For name "Ann" and marker M, "hi @Ann M" adds Ann's _id, is
        // reported through postAt, and is sent as "hi @Ann " once the marker is removed.
        String replaceAtString = chatInputBox.getReplaceString();
        List<GetConversation.MembersEntity> atMembers = conversationInfo.members;
        // Without members nothing is reported, but the text is still cleaned and sent.
        if (atMembers != null && atMembers.size() > 0) {
            PostAt postAt = new PostAt();
            postAt.groupId = conversationInfo.id;
            List<String> atIds = new ArrayList<>();
            for (GetConversation.MembersEntity membersEntity : atMembers) {
                if (content.contains("@" + membersEntity.name + " " + replaceAtString)) {
                    atIds.add(membersEntity._id);
                }
            }
            postAt.ats = atIds;
            // The request is made only when at least one member matched.
            if (atIds.size() > 0) {
                ApiClient.getInstance().postAt(postAt)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object response) {
                                handleResponse((Response<Empty>) response);
                            }

                            public void handleResponse(Response<Empty> response) {

                            }
                        });
            }
        }
        // Removes every occurrence of the marker so it never reaches the message text.
        while (content.contains(replaceAtString)) {
            content = content.replace(replaceAtString, "");
        }
        // Two copies are built, one addressed to targetId and one to conversationId; sendMessage
        // decides which are sent.
        EMMessage targetMsg = ChatMessageHelper.createTextMessage(content, targetId, chatType, callback);
        EMMessage conversationMsg = ChatMessageHelper.createTextMessage(content, conversationId, chatType, callback);
        sendMessage(targetMsg, conversationMsg);
    }

    protected void sendEmoticon(Emoticon emoticon, int chatType) {
        EMMessage targetMsg = ChatMessageHelper.createEmoticonMessage(targetId, emoticon, chatType, callback);
        EMMessage conversationMsg = ChatMessageHelper.createEmoticonMessage(conversationId, emoticon, chatType, callback);
        sendMessage(targetMsg, conversationMsg);
    }

    protected void sendVideo(String videoUri, String thumbPath, int trueDuration, int chatType) {
        EMMessage targetMsg = ChatMessageHelper.createVideoMessage(videoUri, thumbPath, trueDuration, targetId, chatType, callback);
        EMMessage conversationMsg = ChatMessageHelper.createVideoMessage(videoUri, thumbPath, trueDuration, conversationId, chatType, callback);
        sendMessage(targetMsg, conversationMsg);
    }

    protected void sendVoice(String filePath, int length, int chatType) {
        EMMessage targetMsg = ChatMessageHelper.createVoiceMessage(filePath, length, targetId, chatType, callback);
        EMMessage conversationMsg = ChatMessageHelper.createVoiceMessage(filePath, length, conversationId, chatType, callback);
        sendMessage(targetMsg, conversationMsg);
    }

    protected void sendImage(String imagePath, int chatType) {
        EMMessage targetMsg = ChatMessageHelper.createImageMessage(imagePath, false, targetId, chatType, callback);
        EMMessage conversationMsg = ChatMessageHelper.createImageMessage(imagePath, false, conversationId, chatType, callback);
        // A null message from the helper means the image could not be used; a toast replaces the
        // send.
        if (targetMsg == null) {
            showToast("图片不存在");
            return;
        }
        sendMessage(targetMsg, conversationMsg);
    }

    /**
     * Only targetMsg is added to the visible list. conversationMsg is sent only in the type 100
     * case where the target differs from the conversation.
     */
    protected void sendMessage(EMMessage targetMsg, EMMessage conversationMsg) {
        // A null message is reported with a toast and nothing is sent or shown.
        if (targetMsg == null) {
            showToast("发送消息失败");
            return;
        }
        // For type 100, a message still addressed to the conversation itself has no eid yet: it is
        // queued in AppContext for resending, and the first such message starts requestCsEid.
        if (targetMsg.getTo().equals(conversationId) && chatType == 100) {
            AppContext.getInstance().addPendingMessage(targetMsg);
            if (!csEidRequested) {
                requestCsEid();
                csEidRequested = true;
            }
        }
        // Once targetId holds a separate eid, a copy also goes to conversationId; conversation
        // "c1" with target "e9" sends to both, while target "c1" sends only once.
        if (targetMsg.getTo().equals(targetId) && !targetId.equals(conversationId) && chatType == 100) {
            ChatMessageHelper.sendMessage(conversationMsg);
        }
        // Whatever the branch, the target message is sent, appended to the shared list and
        // scrolled into view.
        ChatMessageHelper.sendMessage(targetMsg);
        messages.add(targetMsg);
        chatAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void onRefresh() {
        // Pulling down loads up to 10 messages older than the first one shown from the local
        // database and inserts them at the top; the spinner is always stopped, even when nothing
        // is loaded.
        if (conversation != null && chatAdapter != null && !chatAdapter.hasNoMoreMessages()) {
            String msgId = chatAdapter.getMessage(0).getMsgId();
            List<EMMessage> emMessages = conversation.loadMoreMsgFromDB(msgId, 10);
            chatAdapter.insertMessages(0, emMessages, true);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void finish() {
        // Marks the conversation read before leaving. If MainActivity is in the stack it gets the
        // conversation id, chat type and list position (default 0) as a result; otherwise
        // MainActivity is started on tab 1 with a slide animation.
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        if (ActivityStack.getInstance().contains(MainActivity.class)) {
            Intent intent = new Intent();
            intent.putExtra("extra_user_name", conversationId);
            intent.putExtra("extra_chat_type", chatType);
            intent.putExtra("extra_conversation_position", getIntent().getIntExtra("extra_conversation_position", 0));
            setResult(RESULT_OK, intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("navigation_host_tab", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.right_enter, R.anim.right_exit);
        }
        super.finish();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Reacts only while the window uses adjust-resize. A bottom edge moving more than 200 px
        // counts as the keyboard opening or closing: 1800 to 1100 gives 700 and scrolls to the
        // newest message, while a 50 px shift is ignored.
        if ((getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) != 0) {
            int diffY = Math.abs(oldBottom - bottom);
            if (diffY > 200) {
                if (recyclerView != null && chatAdapter != null && chatAdapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel or keyboard; only a press with both closed leaves the
        // screen.
        if (chatInputBox.isExtensionVisible() || getKeyboardHeight() > 0) {
            chatInputBox.onSoftInputHidden();
        } else {
            finish();
        }
    }

    private void collapseRefreshLayout() {
        // Pins the list to its current pixel height with weight 0, so a panel switch does not
        // resize it; the layout params are changed in place.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
        layoutParams.height = swipeRefreshLayout.getHeight();
        layoutParams.weight = 0;
    }

    private void expandRefreshLayout() {
        // Gives the list its weight of 1 back 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
                layoutParams.weight = 1;
            }
        }, 200);
    }


    private int getKeyboardHeight() {
        // Measures the keyboard as the root view height minus the bottom of the visible frame,
        // subtracting the navigation bar on API 20 and up. Root 1920 with visible bottom 1824 and
        // a 96 px bar gives 0; visible bottom 1100 gives 724.
        final Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int keyboardHeight = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            keyboardHeight -= getNavBarHeight();
        }
        return keyboardHeight;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavBarHeight() {
        // Returns how much taller the real display is than the usable area, e.g. 1920 minus 1824
        // gives 96, or 0 when they match; getRealMetrics needs API 17, hence the TargetApi
        // annotation.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public void onEventMainThread(final List<EMMessage> newMessages) {
        // Receives lists of incoming messages posted on EventBus, delivered on the main thread.
        // The Runnable's run is called directly, so the loop runs on that same thread and can
        // update the list and adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (EMMessage message : newMessages) {
                        String username = null;
                        // For single chats the sender identifies the conversation; for other types
                        // the recipient does, since group messages are addressed to the group.
                        if (message.getChatType() == EMMessage.ChatType.Chat) {
                            username = message.getFrom();
                        } else {
                            username = message.getTo();
                        }
                        // Messages for the shown conversation are appended and shown; for type 100
                        // their int attribute "type" is read as bit flags.
                        if (username.equals(conversationId)) {
                            messages.add(message);
                            chatAdapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(messages.size() - 1);
                            if (chatType == 100) {
                                int type = message.getIntAttribute("type");
                                LogUtils.log("csssss", "" + type);
                                // Flag 4 carries a new eid in "cid": it is stored, becomes
                                // targetId, and each queued message is readdressed to it and sent
                                // before the queue is cleared.
                                if ((type & 4) == 4) {
                                    String cid = message.getStringAttribute("cid");
                                    if (!TextUtils.isEmpty(cid)) {
                                        AppPreferences.getInstance().putString(AppPreferences.KEY_CS_EID, cid);
                                        targetId = cid;
                                        List<EMMessage> pendingMessages = AppContext.getInstance().getPendingMessages();
                                        if (pendingMessages.size() > 0) {
                                            for (EMMessage msg : pendingMessages) {
                                                msg.setTo(targetId);
                                                ChatMessageHelper.sendMessage(msg);
                                            }
                                            AppContext.getInstance().clearPendingMessages();
                                        }

                                    }
                                }
                                // Flag 0x10 ends the use of the eid: the local conversation kept
                                // under it is emptied, targetId returns to conversationId, and the
                                // stored id and request guard are reset. A type of 20 (0x14) sets
                                // both flags, so the new eid is applied and then reset within one
                                // message.
                                if ((type & 0x10) == 0x10) {
                                    if (!targetId.equals(conversationId)) {
                                        EMConversation conversation = ChatMessageHelper.getConversation(targetId, 0);
                                        if (conversation != null) {
                                            conversation.clearAllMessages();
                                        }
                                        targetId = conversationId;
                                    }
                                    csEidRequested = false;
                                    AppPreferences.getInstance().remove(new String[]{AppPreferences.KEY_CS_EID});
                                }
                            }
                        } else if (username.equals(targetId) && EasyUtils.isAppRunningForeground(ChatActivity.this)) {
                            // A message from the current eid while the app is in the foreground is
                            // shown here, copied into this conversation and removed from the eid's
                            // own local conversation, so its history stays under conversationId.
                            EMMessage conversationMsg = ChatMessageHelper.copyMessage(message, conversationId);
                            messages.add(message);
                            chatAdapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(messages.size() - 1);
                            conversation.insertMessage(conversationMsg);
                            EMConversation conversation = ChatMessageHelper.getConversation(targetId, 0);
                            if (conversation != null) {
                                conversation.removeMessage(message.getMsgId());
                            }
                        }
                    }
                } catch (HyphenateException e) {
                    // A HyphenateException stops handling of the remaining messages in the list.
                    e.printStackTrace();
                }
            }
        }).run();

    }
}
