/*
 * Carries one media item through Parcels and Bundles, as VideoPhotoActivity does with its list
 * extra. The Parcel constructor reads the fields in exactly the order writeToParcel writes them. A
 * field added to one must go at the same place in the other, or every later field reads the wrong
 * bytes. CREATOR is what the framework calls to rebuild single items and arrays of them.
 */
package com.obsavel.ijkplayer_ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One media item: a downloaded file or a remote photo or video. */
public class VideoFileData implements Parcelable {
    public String name;
    public long size;
    public String path;
    public long lastModified;
    public String date;
    /** "video/...", "image" or "type_ads" (the ad row of the Downloaded list). */
    public String type;
    /** Milliseconds. */
    public long duration;
    public long videoId;
    public int downloadType;
    public String downloadUrl;
    public String album;
    public boolean isChecked;
    /** The preview image of a remote video. */
    public String videoImageUrl;

    public VideoFileData() {
    }

    /**
     * Reached through CREATOR; each read mirrors the write at the same position in writeToParcel.
     */
    protected VideoFileData(Parcel in) {
        name = in.readString();
        size = in.readLong();
        path = in.readString();
        lastModified = in.readLong();
        date = in.readString();
        type = in.readString();
        duration = in.readLong();
        videoId = in.readLong();
        downloadType = in.readInt();
        downloadUrl = in.readString();
        album = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        isChecked = in.readByte() != 0;
        videoImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeLong(lastModified);
        dest.writeString(date);
        dest.writeString(type);
        dest.writeLong(duration);
        dest.writeLong(videoId);
        dest.writeInt(downloadType);
        dest.writeString(downloadUrl);
        dest.writeString(album);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(videoImageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a public static field with exactly this name.
     */
    public static final Creator<VideoFileData> CREATOR = new Creator<VideoFileData>() {
        @Override
        public VideoFileData createFromParcel(Parcel in) {
            return new VideoFileData(in);
        }

        @Override
        public VideoFileData[] newArray(int size) {
            return new VideoFileData[size];
        }
    };
}
