/*
 * Builds the list of downloaded files for display. It reloads the file info cache, sorts a copy of
 * the shared download records newest first by file modification time, and turns each record into a
 * VideoFileData that carries its download type and URL. It then may insert one ad placeholder
 * item.
 */
package app.repository

import android.content.Context
import common.util.isPremiumNoAd
import app.config.AppGlobals
import app.util.FileInfoCache
import app.util.VideoFileInfoBuilder
import com.dralara.storysaverforinstagram.ads.handle.MyStudioAdHandle
import com.dralara.storysaverforinstagram.db.DataEntity
import com.obsavel.ijkplayer_ui.bean.VideoFileData

object HistoricalRecordCoroutine {

    suspend fun queryVideoAndPhotoFromDB(isShowAd: Boolean, context: Context): List<VideoFileData> {
        FileInfoCache.reload(isShowAd)
        // Sorting a copy leaves the order of the shared AppGlobals list untouched.
        val downLoadList = AppGlobals.downloadList.toMutableList()

        downLoadList.sortWith(ModifiedTimeComparator)

        val datas = arrayListOf<VideoFileData>()
        for (downloadItem in downLoadList) {
            val fileInfo = VideoFileInfoBuilder.buildVideoInfo(downloadItem.file)
            fileInfo.downloadType = downloadItem.downloadType
            fileInfo.downloadUrl = downloadItem.downloadUrl
            datas.add(fileInfo)
        }

        if (!context.isPremiumNoAd && MyStudioAdHandle.isLoadSuccess()) {
            // The ad goes third when at least two files exist and first otherwise. For example, 5
            // files put it at index 2, and 1 file or none puts it at index 0.
            val index = if (datas.size >= 2) 2 else 0
            val ads = VideoFileData().apply {
                type = "type_ads"
            }
            datas.add(index, ads)
        }
        return datas
    }

    object ModifiedTimeComparator : Comparator<DataEntity> {
        /**
         * The order is reversed: an older f1, with a smaller timestamp, returns 1, so newer files
         * sort first. A null entry throws.
         */
        override fun compare(f1: DataEntity?, f2: DataEntity?): Int {
            val diff = f1!!.file.lastModified() - f2!!.file.lastModified()
            return if (diff < 0) 1 else if (diff == 0L) 0 else -1
        }
    }

}
