package com.dralara.storysaverforinstagram.app

import android.app.Application
import android.content.Context
import app.event.MessageEvent
import app.util.StatisticsReporter
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.greenrobot.eventbus.EventBus

/** The application: holds the context that the app's helpers reach without an activity. */
class VideoDownApplication : Application() {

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
        // MainActivity's sticky subscriber loads the ads once it is up.
        EventBus.getDefault().postSticky(MessageEvent(10014, null))
    }

    companion object {
        lateinit var instance: VideoDownApplication

        val context: Context
            get() = instance.applicationContext

        @JvmStatic
        fun getAppContext(): Context? = if (::instance.isInitialized) instance.applicationContext else null
    }
}
