/*
 * Carries a hashtag's name and picture URL between screens as a Parcelable.
 */
package com.dralara.storysaverforinstagram.mvvm.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A hashtag found by search; it opens the hashtag screen. */
public class HashTagDetail implements Parcelable {
    public String name;
    public String profile_pic_url;

    public HashTagDetail() {
    }

    /**
     * Reads in the same order writeToParcel writes, name then profile_pic_url; swapping the order
     * on either side would put the URL into name.
     */
    protected HashTagDetail(Parcel in) {
        name = in.readString();
        profile_pic_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(profile_pic_url);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Lets Parcel rebuild single instances and arrays of them.
     */
    public static final Creator<HashTagDetail> CREATOR = new Creator<HashTagDetail>() {
        @Override
        public HashTagDetail createFromParcel(Parcel in) {
            return new HashTagDetail(in);
        }

        @Override
        public HashTagDetail[] newArray(int size) {
            return new HashTagDetail[size];
        }
    };
}
