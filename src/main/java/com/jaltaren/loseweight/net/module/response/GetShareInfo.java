/*
 * Carries five strings (id, title, content, url, image) and implements Parcelable, so it can
 * travel in Android Intents or Bundles or be nested inside another parcel.
 */
package com.jaltaren.loseweight.net.module.response;

import android.os.Parcel;
import android.os.Parcelable;

public class GetShareInfo implements Parcelable {

    public String _id;
    public String title;
    public String content;
    public String url;
    public String img;

    public GetShareInfo() {
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them; reordering either side would
     * shift values into the wrong fields.
     */
    protected GetShareInfo(Parcel in) {
        _id = in.readString();
        title = in.readString();
        content = in.readString();
        url = in.readString();
        img = in.readString();
    }

    /**
     * Android looks up this exact field name to rebuild instances from a parcel.
     */
    public static final Creator<GetShareInfo> CREATOR = new Creator<GetShareInfo>() {
        @Override
        public GetShareInfo createFromParcel(Parcel in) {
            return new GetShareInfo(in);
        }

        @Override
        public GetShareInfo[] newArray(int size) {
            return new GetShareInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(img);
    }
}
