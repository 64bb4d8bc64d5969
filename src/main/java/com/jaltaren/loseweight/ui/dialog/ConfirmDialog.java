/*
 * A Dialog built from one layout with a title, a message and two buttons. Its setters return the
 * dialog so calls can be chained. Each button is wired through bind, which calls the given
 * listener, if any, with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. It then dismisses, so
 * any button press closes the dialog. The title view is made visible only by setTitle.
 */
package com.jaltaren.loseweight.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltaren.loseweight.R;

/**
 * The app's question dialog: an optional title, a message and one or two buttons.
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        positiveButton = (Button) findViewById(R.id.dialog_positive);
        negativeButton = (Button) findViewById(R.id.dialog_negative);
        // Default texts with no listener, so both buttons close the dialog even if a caller never
        // sets them.
        setPositiveButton(R.string.str_confirm, null);
        setNegativeButton(R.string.str_cancel, null);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    /**
     * centered: a short message in the middle; else a longer text from the left.
     */
    public ConfirmDialog setMessage(CharSequence message, boolean centered) {
        messageView.setText(message);
        // START follows the layout direction, so it means left in left-to-right text.
        messageView.setGravity(centered ? Gravity.CENTER : Gravity.START);
        return this;
    }

    public ConfirmDialog setMessage(int messageId, boolean centered) {
        return setMessage(getContext().getString(messageId), centered);
    }

    public ConfirmDialog setPositiveButton(String text, OnClickListener listener) {
        bind(positiveButton, text, listener, BUTTON_POSITIVE);
        return this;
    }

    public ConfirmDialog setPositiveButton(int textId, OnClickListener listener) {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public ConfirmDialog setNegativeButton(String text, OnClickListener listener) {
        bind(negativeButton, text, listener, BUTTON_NEGATIVE);
        return this;
    }

    public ConfirmDialog setNegativeButton(int textId, OnClickListener listener) {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    /**
     * Shows only the positive button.
     */
    public void setSingleButton(boolean single) {
        // Only the negative button is hidden and its listener stays; passing false shows it again.
        negativeButton.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    public void setDismissible(boolean dismissible) {
        // Maps onto Dialog.setCancelable. When false, the back key no longer closes the dialog,
        // but the buttons still do.
        setCancelable(dismissible);
    }

    private void bind(Button button, String text, final OnClickListener listener, final int which) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still dismisses, so the press just closes the dialog.
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this, which);
                }
                // Dismissed after the listener runs, so the listener sees the dialog still open.
                dismiss();
            }
        });
    }
}
