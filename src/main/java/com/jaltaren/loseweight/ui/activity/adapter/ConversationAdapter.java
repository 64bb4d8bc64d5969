/*
 * Shows the conversation list by pairing two lists by index: the server's conversation info
 * supplies name and picture, and the chat client's conversation at the same index supplies the
 * last message, its time and the unread count. Both lists are held by reference, so the caller
 * must keep them in the same order and update both before notifying. Taps report the row's current
 * position to an optional listener.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.utils.ChatMessageHelper;
import com.jaltaren.loseweight.utils.UriUtils;

import java.util.List;

/**
 * The conversation list: row i shows the server's conversation i (name, picture) with the chat
 * client's conversation i (last message, its time, unread count).
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    public interface ConversationClickListener {
        void onConversationClick(int position);
    }

    private final Context context;
    private final List<EMConversation> conversations;
    private final List<GetConversation> conversationInfos;
    private ConversationClickListener listener;

    public ConversationAdapter(Context context, List<EMConversation> conversations, List<GetConversation> conversationInfos) {
        this.context = context;
        this.conversations = conversations;
        this.conversationInfos = conversationInfos;
    }

    public void setOnConversationClickListener(ConversationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Rows exist only where both lists have an entry; with 5 client conversations and 3 infos,
        // 3 rows show and the last 2 conversations are left out.
        return Math.min(conversations.size(), conversationInfos.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GetConversation info = conversationInfos.get(position);
        EMConversation conversation = conversations.get(position);
        holder.avatar.setImageURI(UriUtils.toUri(info.portrait));
        holder.name.setText(info.name);
        EMMessage last = conversation.getLastMessage();
        // A conversation with no messages shows empty text and time instead of passing null to the
        // digest helper.
        holder.message.setText(last == null ? "" : ChatMessageHelper.getMessageDigest(context, last));
        // Formats the message time in milliseconds as month, day, hour and minute, e.g. 03-07
        // 14:05; the year is not shown.
        holder.time.setText(last == null ? "" : DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
        int unread = conversation.getUnreadMsgCount();
        // The badge is hidden at zero, but its text is still set, so a recycled row never keeps an
        // older count.
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(unread));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time so it reflects where the row is now.
                    listener.onConversationClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final TextView unread;

        ViewHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.conversation_avatar);
            name = (TextView) view.findViewById(R.id.conversation_name);
            message = (TextView) view.findViewById(R.id.conversation_message);
            time = (TextView) view.findViewById(R.id.conversation_time);
            unread = (TextView) view.findViewById(R.id.conversation_unread);
        }
    }
}
