/*
 * Chat input area that combines a text menu with a panel area holding either action buttons or an
 * emoticon picker. The primary input menu reports presses through InputMenuListener, and this
 * class toggles which panel is shown. It sizes the panel area to the last known soft-keyboard
 * height, kept in SharedPreferences with a default of 400, so switching between keyboard and panel
 * keeps the same height. Sends, touches, button clicks and big-expression picks go to the host's
 * InputCallback, and host-visible layout changes are bracketed by beforePanelChange and
 * afterPanelChange. Most paths call the callback without a null check, so setCallback must run
 * before the user interacts.
 */
package com.jaltaren.loseweight.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetEmoticon;
import com.jaltaren.loseweight.widgets.emoticon.Emoticon;
import com.jaltaren.loseweight.widgets.emoticon.EmoticonMenu;
import com.jaltaren.loseweight.widgets.emoticon.EmoticonParser;
import com.jaltaren.loseweight.widgets.emoticon.EmoticonProvider;
import com.jaltaren.loseweight.widgets.emoticon.EmoticonSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatInputBox extends FrameLayout implements InputMenuListener {

    private PrimaryInputMenuView inputMenu;

    /**
     * Parent shown for either panel; its visibility alone means a panel is open.
     */
    private LinearLayout extensionContainer;

    /**
     * The button panel. It and emoticonMenu are switched so only one is visible inside the
     * container.
     */
    private View extensionPanel;

    private TextView takePicView, selectPicView, modifyPlanView;
    private TextView takeVideoView, checkPointView;


    private EmoticonMenu emoticonMenu;

    private InputCallback callback;
    private Context context;
    private SharedPreferences preferences;

    public ChatInputBox(Context context) {
        this(context, null);
    }

    public ChatInputBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInputBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates first, because every findViewById below depends on it.
        inflate(context, R.layout.layout_chat_input, this);
        this.context = context;
        preferences = context.getSharedPreferences(EMOJICON, Context.MODE_PRIVATE);
        inputMenu = (PrimaryInputMenuView) findViewById(R.id.primary_input_menu);
        extensionContainer = (LinearLayout) findViewById(R.id.extension_container);
        extensionPanel = findViewById(R.id.extension_container_something);

        takePicView = (TextView) findViewById(R.id.ext_take_pic);
        selectPicView = (TextView) findViewById(R.id.ext_select_pic);
        modifyPlanView = (TextView) findViewById(R.id.ext_modify_plan);

        takeVideoView = (TextView) findViewById(R.id.ext_take_video);
        checkPointView = (TextView) findViewById(R.id.ext_check_point);

        emoticonMenu = (EmoticonMenu) findViewById(R.id.emoticon_menu_container);
        List<EmoticonSet> emoticons = new ArrayList<>();

        // The bundled emoticon set is always the first set; setEmoticons later appends
        // server-provided sets.
        emoticons.add(new EmoticonSet(R.mipmap.ee_1, Arrays.asList(EmoticonProvider.getEmoticons())));
        emoticonMenu.setEmoticonSets(emoticons);

        emoticonMenu.setEmoticonListener(new EmoticonMenu.EmoticonMenuListener() {
            @Override
            public void onEmoticonClicked(Emoticon emoticon) {
                // Big expressions go to the callback as their own message. Other emoticons are
                // converted by EmoticonParser and inserted into the input, and a null emoji text
                // is skipped.
                if (emoticon.getType() == Emoticon.EmoticonType.BIG_EXPRESSION) {
                    if (callback != null) {
                        callback.onBigExpressionClicked(emoticon);
                    }
                } else {
                    if (emoticon.getEmojiText() != null) {
                        inputMenu.insertText(EmoticonParser.parse(ChatInputBox.this.context, emoticon.getEmojiText()));
                    }
                }
            }

            @Override
            public void onDeleteClicked() {
                inputMenu.deleteInput();
            }
        });

        // One listener serves all five buttons; the host tells them apart by the view passed in.
        OnClickListener extClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onExtensionClick(view);
            }
        };
        takePicView.setOnClickListener(extClickListener);
        selectPicView.setOnClickListener(extClickListener);
        modifyPlanView.setOnClickListener(extClickListener);
        takeVideoView.setOnClickListener(extClickListener);
        checkPointView.setOnClickListener(extClickListener);
        inputMenu.setCallback(this);
    }

    public EmoticonMenu getEmoticonMenu() {
        return emoticonMenu;
    }

    public void setEmoticons(List<GetEmoticon> getEmoticons) {
        List<EmoticonSet> emoticons = new ArrayList<>();
        // A null or empty list still calls addEmoticonSets, with an empty list.
        if (getEmoticons != null && getEmoticons.size() > 0) {
            for (GetEmoticon getEmoticon : getEmoticons) {
                emoticons.add(new EmoticonSet(getEmoticon));
            }
        }
        emoticonMenu.addEmoticonSets(emoticons);
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public CharSequence getText() {
        return inputMenu.getText();
    }

    public String getReplaceString() {
        return inputMenu.getReplaceString();
    }

    public void setText(CharSequence text) {
        inputMenu.setText(text);
    }

    public boolean isExtensionVisible() {
        return extensionContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Expects a View visibility constant such as View.GONE. The call is ignored if the button was
     * not found in the layout.
     */
    public void setModifyButtonVisibility(int visible) {
        if (modifyPlanView != null) {
            modifyPlanView.setVisibility(visible);
        }
    }

    public void setCheckPointButtonVisibility(int visible) {
        if (checkPointView != null) {
            checkPointView.setVisibility(visible);
        }
    }


    /**
     * Called when the keyboard closes. A positive reported height is stored for sizing the panel
     * later, and any open panel is closed.
     */
    public void onSoftInputHidden() {
        inputMenu.resetInputState();
        int keyboardHeight = callback.getSoftInputHeight();
        if (keyboardHeight > 0) {
            preferences.edit().putInt(SOFT_INPUT_HEIGHT, keyboardHeight).apply();
        }
        if (isExtensionVisible()) {
            extensionContainer.setVisibility(View.GONE);
        }
        inputMenu.leaveKeyboardMode();
    }

    private static final String EMOJICON = "EmotionKeyboard";
    private static final String SOFT_INPUT_HEIGHT = "soft_input_height";

    /**
     * Handles three cases. If the button panel is open, it returns to the keyboard; if emoticons
     * are open, it switches to the buttons in place; if nothing is open, it opens the button panel
     * at keyboard height.
     */
    @Override
    public void toggleExtension() {
        if (isExtensionVisible()) {
            if (extensionPanel.getVisibility() == View.VISIBLE) {
                callback.beforePanelChange();
                inputMenu.enterKeyboardMode();
                extensionContainer.setVisibility(View.GONE);
                callback.afterPanelChange();
            } else {
                extensionPanel.setVisibility(View.VISIBLE);
                emoticonMenu.setVisibility(View.GONE);
            }

        } else {
            // A visible keyboard's height is saved and beforePanelChange fires. Otherwise the
            // saved height is used, which is 400 px if none was ever stored. afterPanelChange
            // fires in both cases.
            int keyboardHeight = callback.getSoftInputHeight();
            if (keyboardHeight > 0) {
                preferences.edit().putInt(SOFT_INPUT_HEIGHT, keyboardHeight).apply();
                callback.beforePanelChange();
            } else {
                // keyboard not shown: fall back to the last saved height
                keyboardHeight = preferences.getInt(SOFT_INPUT_HEIGHT, 400);
            }
            // The height is written into the existing layout params before the container becomes
            // visible, so the layout that change triggers uses it.
            extensionContainer.getLayoutParams().height = keyboardHeight;
            inputMenu.leaveKeyboardMode();
            extensionContainer.setVisibility(View.VISIBLE);

            extensionPanel.setVisibility(View.VISIBLE);
            emoticonMenu.setVisibility(View.GONE);
            callback.afterPanelChange();
        }
    }

    @Override
    public void hideExtension() {
        extensionContainer.setVisibility(View.GONE);
    }

    @Override
    public void toggleKeyboard() {
        // Closing an open panel in favour of the keyboard is bracketed like other panel changes.
        // With no panel open, the host is told through onKeyboardToggle.
        if (isExtensionVisible()) {
            callback.beforePanelChange();
            extensionContainer.setVisibility(View.GONE);
            inputMenu.enterKeyboardMode();
            callback.afterPanelChange();
        } else {
            inputMenu.enterKeyboardMode();
            callback.onKeyboardToggle();
        }
    }

    @Override
    public void sendText() {
        callback.onSendText(getText());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return callback.onTouch(view, motionEvent);
    }

    @Override
    public void onAtTyped() {
        callback.onAtTyped();
    }

    @Override
    public boolean isEmoticonPanelShown() {
        // Returns true for either panel, not only the emoticons, since it checks the shared
        // container.
        return isExtensionVisible();
    }

    /**
     * Mirror of toggleExtension with the two panels swapped. Open emoticons return to the
     * keyboard, open buttons switch to emoticons, and with nothing open the emoticons are shown at
     * keyboard height.
     */
    @Override
    public void toggleEmoticonPanel() {
        if (isExtensionVisible()) {
            //当前显示的是表情面板
            if (emoticonMenu.getVisibility() == View.VISIBLE) {
                callback.beforePanelChange();
                inputMenu.enterKeyboardMode();
                extensionContainer.setVisibility(View.GONE);
                callback.afterPanelChange();
            } else {
                emoticonMenu.setVisibility(View.VISIBLE);
                extensionPanel.setVisibility(View.GONE);
            }

        } else {

            int keyboardHeight = callback.getSoftInputHeight();
            if (keyboardHeight > 0) {
                preferences.edit().putInt(SOFT_INPUT_HEIGHT, keyboardHeight).apply();
                callback.beforePanelChange();
            } else {
                keyboardHeight = preferences.getInt(SOFT_INPUT_HEIGHT, 400);
            }
            extensionContainer.getLayoutParams().height = keyboardHeight;
            inputMenu.leaveKeyboardMode();
            extensionContainer.setVisibility(View.VISIBLE);

            extensionPanel.setVisibility(View.GONE);
            emoticonMenu.setVisibility(View.VISIBLE);
            callback.afterPanelChange();
        }
    }

    /**
     * Touch hook shared with ChatVoiceRecorderView, which implements it directly.
     */
    public interface TouchListener {
        boolean onTouch(View view, MotionEvent motionEvent);
    }

    public interface InputCallback extends TouchListener {
        void onSendText(CharSequence text);

        void onExtensionClick(View view);

        void onBigExpressionClicked(Emoticon emoticon);

        void onAtTyped();

        void beforePanelChange();

        void afterPanelChange();

        void onKeyboardToggle();

        /**
         * Current keyboard height; a value of 0 or less is treated as no keyboard shown.
         */
        int getSoftInputHeight();
    }

    public void setMenuViewText(String text) {
        this.inputMenu.setBoxText(text);
    }
}
