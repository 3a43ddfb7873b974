/*
 * Refills the shared download list from every file_info row, under a class lock, when forced or
 * when the list is empty.
 */
package app.util

import app.config.AppGlobals
import com.dralara.storysaverforinstagram.db.DBManage

object FileInfoCache {

    fun reload(reload: Boolean) {
        synchronized(FileInfoCache::class.java) {
            if (reload || AppGlobals.downloadList.size == 0) {
                AppGlobals.downloadList.clear()
                val list = DBManage.readDb("select * from file_info", null)
                AppGlobals.downloadList.addAll(list)
            }
        }
    }
}
