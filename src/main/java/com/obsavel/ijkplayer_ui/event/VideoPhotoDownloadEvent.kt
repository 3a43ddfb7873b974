package com.obsavel.ijkplayer_ui.event

import android.os.Bundle

/**
 * Posted by the viewer's download button: "event_video_photo_download" holds the items and
 * "video_Photo_Data_From" the MediaType ordinal of their origin. MainActivity downloads them.
 */
class VideoPhotoDownloadEvent(val bundle: Bundle?)
