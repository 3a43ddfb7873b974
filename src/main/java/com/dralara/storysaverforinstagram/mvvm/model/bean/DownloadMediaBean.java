package com.dralara.storysaverforinstagram.mvvm.model.bean;

import com.obsavel.ijkplayer_ui.bean.VideoFileData;
import java.util.ArrayList;
import java.util.List;

/** What the viewer and the downloads take from a post: its files (mediaType 1 photo, 2 video) and caption. */
public class DownloadMediaBean {
    public int mediaType;
    public String captionText;
    public String captionUserName;
    public String captionUserAvatarUrl;
    public List<String> captionNodeList = new ArrayList<>();
    public ArrayList<VideoFileData> mediaBeanList = new ArrayList<>();
}
