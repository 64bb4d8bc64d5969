/*
 * Lists the videos in the device's external media store in a grid, each cell showing a thumbnail,
 * file size and duration. onCreate binds the grid, lets loadVideos read every row of a MediaStore
 * cursor sorted by display name into VideoItem objects, and then hands that list to VideoAdapter,
 * whose getView fills recycled cells through a ViewHolder. loadVideos must run before the adapter
 * is built, because it replaces the videos field with a new list and the adapter keeps the
 * reference it was given.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyphenate.util.TextFormater;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.ui.widget.MyGridView;
import com.jaltaren.loseweight.utils.DurationFormatter;
import com.jaltaren.loseweight.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity {

    @Bind(R.id.video_list_layout)
    MyGridView videoListLayout;

    private List<VideoItem> videos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Binding needs the inflated layout, so it must follow setContentView; the required grid
        // lookup fails otherwise.
        ButterKnife.bind(this);
        loadVideos();

        VideoAdapter videoAdapter = new VideoAdapter(this, videos);
        videoListLayout.setAdapter(videoAdapter);

    }

    private void loadVideos() {
        videos = new ArrayList<>();
        // A null projection returns every column, and rows come back ordered by DISPLAY_NAME,
        // which sets the order of the grid.
        Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null
                , null, MediaStore.Video.Media.DISPLAY_NAME);
        // A null cursor, or one with no rows, skips the loop and leaves the list empty, so the
        // grid shows no cells.
        if (videoCursor != null && videoCursor.moveToFirst()) {
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent
                // from the result instead of returning -1.
                int id = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String filePath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                int duration = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                VideoItem item = new VideoItem();
                item.id = id;
                item.title = title;
                item.path = filePath;
                item.duration = duration;
                item.size = size;
                videos.add(item);
            } while (videoCursor.moveToNext());
        }
        if (videoCursor != null) {
            videoCursor.close();
        }
    }

    public class VideoItem {
        public int id;
        public String title;
        public String path;
        public long size;
        public int duration;
    }

    /**
     * Reads from the list it is given without copying it, so its count and positions match the
     * activity's videos list.
     */
    public class VideoAdapter extends BaseAdapter {

        private Context context;

        private List<VideoItem> items;

        public VideoAdapter(Context context, List<VideoItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A null convertView means there is no recycled cell: inflate one and cache its child
            // views in a ViewHolder set as its tag; otherwise reuse the cached holder and skip the
            // lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_video_list, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.video_image);

                holder.sizeView = (TextView) convertView.findViewById(R.id.video_size);
                holder.durationView = (TextView) convertView.findViewById(R.id.video_duration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VideoItem item = items.get(position);
            // The thumbnail is fetched from the file path on every bind, recycled cells included.
            holder.thumbnail.setImageBitmap(BitmapUtils.getVideoThumbnail(item.path));
            holder.sizeView.setText(TextFormater.getDataSize(item.size));
            holder.durationView.setText(DurationFormatter.format(item.duration));
            return convertView;
        }

        private class ViewHolder {
            ImageView thumbnail;
            TextView sizeView;
            TextView durationView;
        }
    }
}
