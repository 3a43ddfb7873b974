package com.dralara.storysaverforinstagram.app

import android.app.Application
import android.content.Context
import app.util.DownloadRecordManager

/** The application: holds the context that the app's helpers reach without an activity. */
open class VideoDownApplication : Application() {

    val context: Context?
        get() = applicationContext

    override fun onCreate() {
        super.onCreate()
        instance = this
        // No provider starts okdownload without a merged manifest: it is set up here.
        DownloadRecordManager.init()
    }

    companion object {
        lateinit var instance: VideoDownApplication

        val context: Context
            get() = instance.applicationContext

        @JvmStatic
        fun getAppContext(): Context? = if (::instance.isInitialized) instance.applicationContext else null
    }
}
