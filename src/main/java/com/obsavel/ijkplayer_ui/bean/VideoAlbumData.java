package com.obsavel.ijkplayer_ui.bean;

import java.util.List;

/** A named group of media items, played in order. */
public class VideoAlbumData {
    public String albumName;
    public List<VideoFileData> videoFileDatas;
}
