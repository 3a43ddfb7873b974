package com.dralara.storysaverforinstagram.app

import android.app.Application
import android.content.Context
import app.util.DownloadRecordManager
import app.util.StatisticsReporter
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/** The application: holds the context that the app's helpers reach without an activity. */
open class VideoDownApplication : Application() {

    val context: Context?
        get() = applicationContext

    override fun onCreate() {
        super.onCreate()
        instance = this
        // No manifest merge runs Firebase's init provider: analytics starts here, for no real project.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, FirebaseOptions.Builder().setApplicationId("1:000000000000:android:0000000000000000")
                .setApiKey("stand-in-api-key").setProjectId("storysaver-stand-in").build())
        }
        StatisticsReporter.getInstance().init(this, null, true)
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
