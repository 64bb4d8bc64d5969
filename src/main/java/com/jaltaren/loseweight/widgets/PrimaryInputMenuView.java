/*
 * The input row inflates its layout and hands every action to an InputMenuListener, which does the
 * real work. setCallback must come before any touch or typing, because every handler calls
 * listener without a null check. The mode button switches between the text field and the
 * hold-to-talk button. A text watcher reports each typed "@" so the owner can offer members, whose
 * chosen name comes back through setBoxText. insertText, deleteInput, getText and setText let the
 * owner edit the field, for instance from the emoticon panel.
 */
package com.jaltaren.loseweight.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaltaren.loseweight.R;

/**
 * The chat's input row: the voice/keyboard switch, the text field (or the hold-to-talk button),
 * the emoticon and "+" buttons and the send button.
 */
public class PrimaryInputMenuView extends LinearLayout {

    /**
     * Written after a member's name chosen for an "@" mention, so the mention can be found in the
     * text; removed before the text is sent.
     */
    private static final String REPLACE_STRING = "\u2005";

    /**
     * The field for typed text; hidden while in voice mode.
     */
    private final EditText editText;
    /**
     * Toggles between voice and keyboard; its label shows the mode it switches to.
     */
    private final Button modeButton;
    /**
     * Hold-to-talk button; its visibility records which mode is active.
     */
    private final View speakButton;
    /**
     * Set by setCallback; null until then.
     */
    private InputMenuListener listener;

    public PrimaryInputMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so the findViewById calls below find the children.
        inflate(context, R.layout.layout_primary_input_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        modeButton = (Button) findViewById(R.id.btn_set_mode_voice);
        speakButton = findViewById(R.id.btn_press_to_speak);
        modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible speak button means voice mode is active, so a click goes back to the
                // keyboard.
                if (speakButton.getVisibility() == VISIBLE) {
                    enterKeyboardMode();
                } else {
                    leaveKeyboardMode();
                    // Switching to voice hides the keyboard first and closes the extension panel,
                    // then swaps the field for the speak button.
                    listener.hideExtension();
                    editText.setVisibility(GONE);
                    speakButton.setVisibility(VISIBLE);
                    modeButton.setText(R.string.chat_keyboard);
                }
            }
        });
        speakButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener's return value decides whether the touch is consumed.
                return listener.onTouch(v, event);
            }
        });
        findViewById(R.id.btn_face).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toggleEmoticonPanel();
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toggleExtension();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing. The field is cleared only after sendText returns,
                // so the listener can still read it through getText.
                if (!TextUtils.isEmpty(editText.getText())) {
                    listener.sendText();
                    editText.setText("");
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field lets the owner bring the keyboard up and rearrange panels.
                listener.toggleKeyboard();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means exactly one character was inserted at start. A single typed "@"
                // triggers onAtTyped, but pasting "a@b" (count 3) does not.
                if (count == 1 && s.charAt(start) == '@') {
                    listener.onAtTyped();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setCallback(InputMenuListener listener) {
        this.listener = listener;
    }

    public void insertText(CharSequence text) {
        // getSelectionStart is -1 when the field has no cursor, so max clamps the insert to
        // position 0.
        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), text);
    }

    /**
     * Deletes what is before the cursor, as the keyboard's delete key does.
     */
    public void deleteInput() {
        // A down and up delete pair goes through the field's own key handling, so it removes one
        // character before the cursor, or the selection.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public String getReplaceString() {
        return REPLACE_STRING;
    }

    /**
     * Writes the name chosen for a mention after the "@" just typed.
     */
    public void setBoxText(String name) {
        // The name N is written as N, a space, then REPLACE_STRING, at the cursor, which sits
        // after the "@" just typed.
        insertText(name + " " + REPLACE_STRING);
    }

    public void resetInputState() {
        // Only drops the field's focus; mode and text are unchanged.
        editText.clearFocus();
    }

    /**
     * Hides the soft keyboard.
     */
    public void leaveKeyboardMode() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the field's window token; the views stay as they are.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Back to the text field, with the soft keyboard.
     */
    public void enterKeyboardMode() {
        speakButton.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        modeButton.setText(R.string.chat_voice);
        // Focus comes first, since showSoftInput opens the keyboard for a focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
