package com.dralara.storysaverforinstagram.app

import android.app.Application
import android.content.Context

/** The application: holds the context that the app's helpers reach without an activity. */
class VideoDownApplication : Application() {

    val context: Context?
        get() = applicationContext

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: VideoDownApplication

        val context: Context
            get() = instance.applicationContext

        @JvmStatic
        fun getAppContext(): Context? = if (::instance.isInitialized) instance.applicationContext else null
    }
}
