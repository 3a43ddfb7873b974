package com.dralara.storysaverforinstagram.mvvm.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An account of the service, as its lists and the user-detail screen carry it. */
public class User implements Parcelable {
    public long pk;
    public String username;
    public String full_name;
    public String profile_pic_url;
    /** Seconds since the epoch of the newest story; 0 when there is none. */
    public long latest_reel_media;

    public User() {
    }

    protected User(Parcel in) {
        pk = in.readLong();
        username = in.readString();
        full_name = in.readString();
        profile_pic_url = in.readString();
        latest_reel_media = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(username);
        dest.writeString(full_name);
        dest.writeString(profile_pic_url);
        dest.writeLong(latest_reel_media);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
