package com.dralara.storysaverforinstagram.app

import app.analytics.EventLogger
import com.dralara.storysaverforinstagram.db.DBHelper
import com.liulishuo.okdownload.OkDownload
import androidx.core.content.FileProvider
import org.greenrobot.eventbus.EventBus

/**
 * The app under Robolectric, which starts a new Application for every test in one JVM: the
 * singletons a new process would not have yet (okdownload's, the database helper, FileProvider's
 * paths, the event logger's context, the event bus with the last test's subscribers and sticky
 * events) are cleared before the app's own start-up runs again.
 */
class TestVideoDownApplication : VideoDownApplication() {
    override fun onCreate() {
        OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        DBHelper.dbHelper?.close()
        DBHelper.dbHelper = null
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        EventLogger.instance = null
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
