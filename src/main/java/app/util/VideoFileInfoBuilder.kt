/*
 * Turns a file on disk into a VideoFileData. Name, size, path and modification time come from the
 * file; then come a MIME type, a duration read with MediaMetadataRetriever, and for videos an id
 * parsed from the title metadata. Anything whose type lacks "video" is labelled "image". A failure
 * in the metadata steps is logged, and the partly filled object is still returned.
 */
package app.util

import android.media.MediaMetadataRetriever
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.log.LogUtils

object VideoFileInfoBuilder {
    fun buildVideoInfo(file: File): VideoFileData {
        val videoData = VideoFileData().apply {
            name = file.name
            size = file.length()
            path = file.path
            lastModified = file.lastModified()
            date = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(Date(file.lastModified()))
        }

        try {
            videoData.type = FileUtils.getMimeType(file.name)
            // Read before the type check, so images also go through the retriever; any read or
            // parse failure there yields 0.
            videoData.duration = getVideoDuration(file.path).toLong()
            if ((videoData.type == null || videoData.type.isBlank() || !videoData.type.contains("video"))) {
                videoData.type = "image"
            } else {
                getVideoId(file.path)?.let { videoData.videoId = it }
            }
        } catch (e: Exception) {
            LogUtils.e(null, e.toString())
        }
        return videoData
    }

    /**
     * 读取视频元数据中的标题并解析为视频id
     */
    private fun getVideoId(path: String): Long? {
        val retriever = MediaMetadataRetriever()
        // Released on every path, including a title that is not a number.
        try {
            retriever.setDataSource(path)
            val id = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            // A non-numeric title makes toLong throw, which buildVideoInfo catches, leaving
            // videoId unset.
            if (!id.isNullOrBlank()) {
                return id.toLong()
            }
            return null
        } finally {
            retriever.release()
        }
    }

    /**
     * 获取本地视频总时长
     */
    private fun getVideoDuration(videoPath: String): Int {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(videoPath)
            val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            return Integer.parseInt(duration)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }
        return 0
    }
}
