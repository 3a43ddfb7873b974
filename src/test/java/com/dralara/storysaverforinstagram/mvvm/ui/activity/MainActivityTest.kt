/*
 * Checks MainActivity's tab switching and label colours, its two-step back exit, its handling of
 * the download-success event and the download of items that the viewer posts. startMain grants
 * storage write permission before building the activity. The last test starts a
 * MediaServiceStandIn and points RetrofitClient at it through a system property. Its finally block
 * clears the property and shuts the service down even when an assertion fails, so later tests do
 * not inherit them.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.event.MessageEvent
import app.model.media.MediaType
import app.util.StoragePath
import app.video.network.RetrofitClient
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.idleUntil
import com.google.android.material.tabs.TabLayout
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import com.obsavel.ijkplayer_ui.event.VideoPhotoDownloadEvent
import mediaservice.MediaServiceStandIn
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun startMain(): MainActivity {
        // Granted before building, so onCreate already sees the permission held.
        shadowOf(context as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun color(activity: MainActivity, label: Int) = activity.findViewById<TextView>(label).currentTextColor

    @Test
    fun tabsSwitchPagesAndRecolourTheirLabelsAndBackTwiceExits() {
        val main = startMain()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayoutMainActivity)
        // The selected and unselected label colours, compared with each label's current text
        // colour.
        val selected = ContextCompat.getColor(main, R.color.color_FF4089)
        val other = ContextCompat.getColor(main, R.color.color_FFB9D4)
        assertEquals(3, tabs.tabCount)

        tabs.getTabAt(2)!!.select()
        // Lets the page change and the recolouring that the selection posts run.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, main.findViewById<ViewPager>(R.id.viewPagerMainActivity).currentItem)
        assertEquals(listOf(other, other, selected), listOf(R.id.tvTabHome, R.id.tvTabHistory, R.id.tvTabSetting).map { color(main, it) })

        // The first back press only shows the exit toast; the second one, with no time passed
        // between them, finishes.
        main.onBackPressed()
        assertEquals(main.getString(R.string.app_exit_toast_tips), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun downloadSuccessOpensTheSuccessScreenAndMarksTheDownloadedTabUnlessItIsOpen() {
        val main = startMain()
        val dot = main.findViewById<ImageView>(R.id.ivTabHistoryRedCircle)
        // Only the path string is read; the file is never created.
        val done = Bundle().apply { putString("key_download_success", File(context.filesDir, "a.jpg").path) }

        // A MessageEvent with code 10013 and the key_download_success path starts the success
        // screen and shows the red dot.
        EventBus.getDefault().post(MessageEvent(10013, done))

        assertEquals(DownloadSuccessActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(View.VISIBLE, dot.visibility)
        // Opening tab 1 hides the dot, and a later success while that tab is open leaves it
        // hidden.
        main.findViewById<TabLayout>(R.id.tabLayoutMainActivity).getTabAt(1)!!.select()
        assertEquals(View.GONE, dot.visibility)
        EventBus.getDefault().post(MessageEvent(10013, done))
        assertEquals(View.GONE, dot.visibility)
    }

    @Test
    fun theViewersDownloadEventDownloadsItsItemsIntoTheStorageFolder() {
        val service = MediaServiceStandIn().start()
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, service.url)
        try {
            val folder = File(StoragePath.path).apply { mkdirs() }
            // Gives StatFs on the folder 100,000 total, free and available blocks, for any
            // free-space reading during the download.
            ShadowStatFs.registerStats(folder, 100_000, 100_000, 100_000)
            val main = startMain()
            // The item's path is a URL on the started service; its last segment, photo_sea.png,
            // becomes the saved file name.
            val item = VideoFileData().apply { path = service.url + "media/photo_sea.png"; type = "image" }

            EventBus.getDefault().post(VideoPhotoDownloadEvent(Bundle().apply {
                putParcelableArrayList("event_video_photo_download", arrayListOf(item))
                putInt("video_Photo_Data_From", MediaType.LABEL.ordinal)
            }))

            var started: Intent? = null
            // The download runs off the main thread. nextStartedActivity removes the intent it
            // returns, so the intent is kept in started at the moment it appears.
            idleUntil { shadowOf(main).nextStartedActivity?.also { started = it } != null }
            assertEquals(File(folder, "photo_sea.png").path, started!!.getStringExtra("filePath"))
            assertTrue(File(folder, "photo_sea.png").length() > 0)
        } finally {
            System.clearProperty(RetrofitClient.BASE_URL_PROPERTY)
            service.shutdown()
        }
    }
}
