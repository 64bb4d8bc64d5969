/*
 * Shows check-in entries from a list the caller owns and grows, followed by one footer row. The
 * footer always sits at index checkIns.size(), so getItemViewType, onBindViewHolder and
 * setFooterText all find it by that index, and getItemCount adds one for it. Entries of type 1
 * show their meal and a joined food list; any other type shows its name and its content, or its
 * minutes when the content is empty. Taps report the current adapter position to an optional
 * listener.
 */
package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetPersonalInfo;
import com.jaltaren.loseweight.utils.UriUtils;

import java.util.List;

/**
 * A user's check-ins, diet (type 1) and practice, newest first, with a footer row that tells
 * whether more can be loaded.
 */
public class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_CHECK_IN = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final List<GetPersonalInfo.BaseCheckEntity> checkIns;
    private OnItemClickListener listener;
    /**
     * Starts empty, so the footer row is blank until setFooterText is called.
     */
    private String footerText = "";

    public CheckInAdapter(Context context, List<GetPersonalInfo.BaseCheckEntity> checkIns) {
        this.context = context;
        this.checkIns = checkIns;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setFooterText(String text) {
        footerText = text;
        // Only the footer row is rebound; with 10 check-ins that is position 10.
        notifyItemChanged(checkIns.size());
    }

    /**
     * count check-ins were put in the list at start.
     */
    public void notifyRangeAdded(int start, int count) {
        // The caller adds to the shared list first and then reports the range here; the footer
        // moves down by count as a result.
        notifyItemRangeInserted(start, count);
    }

    @Override
    public int getItemViewType(int position) {
        return position == checkIns.size() ? TYPE_FOOTER : TYPE_CHECK_IN;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(
                viewType == TYPE_FOOTER ? R.layout.item_list_footer : R.layout.item_check_in, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (position == checkIns.size()) {
            ((TextView) holder.itemView).setText(footerText);
            return;
        }
        GetPersonalInfo.BaseCheckEntity checkIn = checkIns.get(position);
        holder.time.setText(checkIn.time);
        // The calorie value is cut to an int, so 152.8 shows as 152.
        holder.calorie.setText(context.getString(R.string.str_check_in_calorie, (int) checkIn.calorie));
        if (checkIn.type == 1) {
            holder.title.setText(checkIn.meal);
            StringBuilder foods = new StringBuilder();
            if (checkIn.foods != null) {
                for (GetPersonalInfo.BaseCheckEntity.FoodEntity food : checkIn.foods) {
                    // A separator goes before every food but the first, and each food is written
                    // as its name, a space and its count; a null food list leaves the content
                    // empty.
                    foods.append(foods.length() == 0 ? "" : "、").append(food.name).append(' ').append(food.count);
                }
            }
            holder.content.setText(foods);
        } else {
            holder.title.setText(checkIn.name);
            holder.content.setText(TextUtils.isEmpty(checkIn.content) ? checkIn.minute : checkIn.content);
        }
        // Hidden when the entry has no image; the URI below is set in either case.
        holder.image.setVisibility(TextUtils.isEmpty(checkIn.image) ? View.GONE : View.VISIBLE);
        holder.image.setImageURI(UriUtils.toUri(checkIn.image));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after later inserts shift the rows.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return checkIns.size() + 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView content;
        final TextView calorie;
        final SimpleDraweeView image;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.check_in_title);
            time = (TextView) view.findViewById(R.id.check_in_time);
            content = (TextView) view.findViewById(R.id.check_in_content);
            calorie = (TextView) view.findViewById(R.id.check_in_calorie);
            image = (SimpleDraweeView) view.findViewById(R.id.check_in_image);
        }
    }
}
