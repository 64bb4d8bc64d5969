/*
 * Keeps a list of emoticon sets, shows the current set's pictures in a grid and one tab per set
 * below it, and reports taps to a listener. Adding sets creates their tabs and selects the first
 * set when none is selected yet. The grid adapter reads `current` on every call, so selecting a
 * set only swaps that field and notifies the adapter. When the current set is empty or starts with
 * a NORMAL emoticon, the grid adds one extra cell after the emoticons, and a tap on it reports
 * delete.
 */
package com.jaltaren.loseweight.widgets.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.utils.DensityUtils;
import com.jaltaren.loseweight.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel: the emoticons of the chosen set in a grid (the small ones end with a delete
 * key), and a row with one tab per set below it.
 */
public class EmoticonMenu extends LinearLayout {

    public interface EmoticonMenuListener {
        void onEmoticonClicked(Emoticon emoticon);

        void onDeleteClicked();
    }

    /**
     * Kept in the same order as the tab views.
     */
    private final List<EmoticonSet> sets = new ArrayList<>();
    private final GridView grid;
    private final LinearLayout tabs;
    private final int cellSize;
    /**
     * Null until the first set is added; the grid then reports zero cells.
     */
    private EmoticonSet current;
    private EmoticonMenuListener listener;

    public EmoticonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 40 dp is used for the grid's column width and for both sides of every tab and cell.
        cellSize = (int) DensityUtils.dpToPx(context, 40);
        grid = new GridView(context);
        grid.setColumnWidth(cellSize);
        // Fits as many 40 dp columns as the width allows.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(new GridAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a listener is set.
                if (listener == null) {
                    return;
                }
                // getCount adds at most one cell, so any position past the emoticons is the delete
                // cell.
                if (position < current.getEmoticons().size()) {
                    listener.onEmoticonClicked(current.getEmoticons().get(position));
                } else {
                    listener.onDeleteClicked();
                }
            }
        });
        // Height 0 with weight 1 lets the grid take all the height the tab row leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, cellSize));
    }

    public void setEmoticonListener(EmoticonMenuListener listener) {
        this.listener = listener;
    }

    public void setEmoticonSets(List<EmoticonSet> emoticonSets) {
        sets.clear();
        tabs.removeAllViews();
        addEmoticonSets(emoticonSets);
    }

    public void addEmoticonSets(List<EmoticonSet> emoticonSets) {
        for (final EmoticonSet set : emoticonSets) {
            sets.add(set);
            View tab = image(set.getIcon(), set.getIconPath());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(set);
                }
            });
            tabs.addView(tab, new LayoutParams(cellSize, cellSize));
        }
        // Only the first set ever added is selected automatically; later additions keep the
        // current selection.
        if (current == null && !sets.isEmpty()) {
            select(sets.get(0));
        }
    }

    private void select(EmoticonSet set) {
        current = set;
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    /**
     * A non-null path wins and is loaded through SimpleDraweeView; otherwise the resource id is
     * drawn.
     */
    private View image(int icon, String path) {
        if (path != null) {
            SimpleDraweeView view = new SimpleDraweeView(getContext());
            view.setImageURI(UriUtils.toUri(path));
            return view;
        }
        ImageView view = new ImageView(getContext());
        view.setImageResource(icon);
        return view;
    }

    private class GridAdapter extends BaseAdapter {

        /**
         * An empty set counts as small, so it shows just the delete cell. Example: the eight
         * built-in emoticons give 9 cells, and position 8 is delete.
         */
        private boolean small() {
            return current.getEmoticons().isEmpty()
                    || current.getEmoticons().get(0).getType() == Emoticon.EmoticonType.NORMAL;
        }

        @Override
        public int getCount() {
            return current == null ? 0 : current.getEmoticons().size() + (small() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Returns only the position; the click listener looks the emoticon up itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (position < current.getEmoticons().size()) {
                Emoticon emoticon = current.getEmoticons().get(position);
                view = image(emoticon.getIcon(), emoticon.getIconPath());
            } else {
                view = image(R.mipmap.ee_delete, null);
            }
            view.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
            return view;
        }
    }
}
