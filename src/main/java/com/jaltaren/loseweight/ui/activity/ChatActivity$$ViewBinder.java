/*
 * Connects ChatActivity's seven view fields to the views of its inflated layout and releases them
 * again. bind looks up each resource id through the Finder with findRequiredView, which fails on a
 * missing view and uses the quoted field description in its error, and castView then casts the
 * view to the field's declared type before it is assigned. unbind sets the same seven fields to
 * null, so the activity must not use them after unbinding.
 */
package com.jaltaren.loseweight.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.widgets.ChatInputBox;
import com.jaltaren.loseweight.widgets.ChatVoiceRecorderView;

public class ChatActivity$$ViewBinder<T extends ChatActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair of lines does lookup and then cast for one field; the id appears in both
        // calls.
        view = finder.findRequiredView(source, R.id.conversation_content_layout_recycle_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.conversation_content_layout_recycle_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.tool_bar_back_image, "field 'backImage'");
        target.backImage = finder.castView(view, R.id.tool_bar_back_image, "field 'backImage'");
        view = finder.findRequiredView(source, R.id.tool_bar_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.tool_bar_title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.tool_bar_chat_man, "field 'chatManImage'");
        target.chatManImage = finder.castView(view, R.id.tool_bar_chat_man, "field 'chatManImage'");
        view = finder.findRequiredView(source, R.id.chat_input_box, "field 'chatInputBox'");
        target.chatInputBox = finder.castView(view, R.id.chat_input_box, "field 'chatInputBox'");
        view = finder.findRequiredView(source, R.id.chat_voice_record_view, "field 'chatVoiceRecorderView'");
        target.chatVoiceRecorderView = finder.castView(view, R.id.chat_voice_record_view, "field 'chatVoiceRecorderView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields bind set; a field added to bind needs a matching line here.
        target.recyclerView = null;
        target.backImage = null;
        target.titleView = null;
        target.chatManImage = null;
        target.chatInputBox = null;
        target.chatVoiceRecorderView = null;
        target.swipeRefreshLayout = null;
    }
}
