/*
 * A single shared repository whose one job is to produce a thumbnail bitmap for a video file away
 * from the caller's thread.
 */
package app.repository

import android.graphics.Bitmap
import app.util.FileUtils
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoRepository private constructor() {

    companion object {
        val instance = VideoRepository()
    }

    /**
     * Runs FileUtils.createVideoThumbnail on the IO dispatcher, so callers must be in a coroutine
     * and wait for the result there.
     */
    suspend fun getImageFromVideoFile(videoFile: VideoFileData): Bitmap = withContext(Dispatchers.IO) {
        return@withContext FileUtils.createVideoThumbnail(videoFile.path)
    }
}
