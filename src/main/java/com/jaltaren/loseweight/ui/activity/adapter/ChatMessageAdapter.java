/*
 * Binds chat messages from a list the caller shares into rows, aligning sent ones to the end and
 * received ones to the start with the sender's avatar and name. Each row has one text view and one
 * image view; onBindViewHolder resets both, then picks by message type which to show. Images and
 * big expressions show only the picture, voice shows its length and plays on tap, video shows its
 * thumbnail plus its length, and other text goes through the emoticon parser. insertMessages grows
 * the list with earlier history and records when none is left, and voice playback uses one player
 * kept on the adapter.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetConversation;
import com.jaltaren.loseweight.utils.ChatMessageHelper;
import com.jaltaren.loseweight.utils.UriUtils;
import com.jaltaren.loseweight.widgets.emoticon.EmoticonParser;

import java.io.File;
import java.util.List;

/**
 * The messages of a chat, on the list the screen adds to; a message received shows its sender,
 * found among the members by chat id.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {

    private final Context context;
    private final List<EMMessage> messages;
    private final List<GetConversation.MembersEntity> members;
    /**
     * Set once a load of earlier messages comes back empty; nothing in this class clears it again.
     */
    private boolean noMoreMessages;
    private MediaPlayer player;

    public ChatMessageAdapter(Context context, List<EMMessage> messages, List<GetConversation.MembersEntity> members) {
        this.context = context;
        this.messages = messages;
        this.members = members;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public EMMessage getMessage(int position) {
        return messages.get(position);
    }

    /**
     * True when no earlier message is left to load.
     */
    public boolean hasNoMoreMessages() {
        // An empty list also counts as exhausted, so a chat with no messages does not ask for more
        // history.
        return noMoreMessages || messages.isEmpty();
    }

    /**
     * Adds earlier messages at the position; none means none are left.
     */
    public void insertMessages(int position, List<EMMessage> earlier, boolean notify) {
        // An empty page marks the end of history instead of inserting nothing; a page of 20
        // inserted at position 0 shifts every existing message down by 20.
        if (earlier.isEmpty()) {
            noMoreMessages = true;
        } else {
            messages.addAll(position, earlier);
        }
        // With notify false the insert is not announced, and the caller has to refresh the
        // RecyclerView itself.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EMMessage message = messages.get(position);
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        holder.row.setGravity(sent ? Gravity.END : Gravity.START);
        holder.avatar.setVisibility(sent ? View.GONE : View.VISIBLE);
        holder.name.setVisibility(sent ? View.GONE : View.VISIBLE);
        if (!sent) {
            GetConversation.MembersEntity sender = findMember(message.getFrom());
            // When the sender id is not among the members, the avatar gets toUri of null and the
            // name falls back to the raw chat id.
            holder.avatar.setImageURI(UriUtils.toUri(sender == null ? null : sender.portrait));
            holder.name.setText(sender == null ? message.getFrom() : sender.name);
        }
        // Rows are recycled, so visibility and the click listener are reset before the type
        // switch; otherwise a voice row's listener or a picture row's hidden text would carry over
        // to another message.
        holder.image.setVisibility(View.GONE);
        holder.content.setVisibility(View.VISIBLE);
        holder.content.setOnClickListener(null);
        switch (message.getType()) {
            case IMAGE:
                showImage(holder, Uri.fromFile(new File(((EMImageMessageBody) message.getBody()).getLocalUrl())));
                break;
            case VOICE:
                final EMVoiceMessageBody voice = (EMVoiceMessageBody) message.getBody();
                holder.content.setText(context.getString(R.string.chat_voice_length, voice.getLength()));
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(voice.getLocalUrl());
                    }
                });
                break;
            case VIDEO:
                EMVideoMessageBody video = (EMVideoMessageBody) message.getBody();
                showImage(holder, Uri.fromFile(new File(video.getLocalThumb())));
                // showImage has just hidden the text view; turning it back on lets a video row
                // show its thumbnail and its duration together.
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(context.getString(R.string.chat_video_length, video.getDuration()));
                break;
            default:
                // Text messages flagged as big expressions show the picture at their stored URL
                // instead of their text.
                if (message.getBooleanAttribute(ChatMessageHelper.ATTR_BIG_EXPRESSION, false)) {
                    showImage(holder, UriUtils.toUri(message.getStringAttribute(ChatMessageHelper.ATTR_EXPRESSION_URL, null)));
                } else {
                    holder.content.setText(EmoticonParser.parse(context, ((EMTextMessageBody) message.getBody()).getMessage()));
                }
        }
    }

    private void showImage(ViewHolder holder, Uri uri) {
        holder.content.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        holder.image.setImageURI(uri);
    }

    private GetConversation.MembersEntity findMember(String eid) {
        for (GetConversation.MembersEntity member : members) {
            if (member.eid != null && member.eid.equals(eid)) {
                return member;
            }
        }
        return null;
    }

    private void play(String path) {
        // Releasing the previous player first means a new tap stops any voice message still
        // playing, so at most one plays at a time.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final SimpleDraweeView avatar;
        final TextView name;
        final TextView content;
        final SimpleDraweeView image;

        ViewHolder(View view) {
            super(view);
            row = (LinearLayout) view;
            avatar = (SimpleDraweeView) view.findViewById(R.id.message_avatar);
            name = (TextView) view.findViewById(R.id.message_sender);
            content = (TextView) view.findViewById(R.id.message_content);
            image = (SimpleDraweeView) view.findViewById(R.id.message_image);
        }
    }
}
