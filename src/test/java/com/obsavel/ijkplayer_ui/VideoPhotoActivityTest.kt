/*
 * Opens the media viewer the way the app's screens do, through VideoPhotoActivity.start on the
 * application context. It then builds the activity from the intent that call queued on the
 * application's shadow, so the extras arrive as they would in the app. page() moves the ViewPager
 * to an index, runs the main looper and returns that page fragment's view. Tests check titles and
 * visible buttons for remote URLs versus local files, catch the download event on EventBus, read
 * the share chooser intents, and count live page fragments after a recreate.
 */
package com.obsavel.ijkplayer_ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.model.media.MediaType
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import com.obsavel.ijkplayer_ui.event.VideoPhotoDownloadEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class DownloadCatcher {
    val events = mutableListOf<VideoPhotoDownloadEvent>()

    @Subscribe
    fun onEvent(event: VideoPhotoDownloadEvent) {
        events += event
    }
}

@RunWith(RobolectricTestRunner::class)
class VideoPhotoActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun item(path: String, type: String) = VideoFileData().apply { this.path = path; this.type = type }

    /** Opens the viewer as the app's screens do, through start(). */
    private fun open(items: ArrayList<VideoFileData>, type: MediaType): VideoPhotoActivity {
        VideoPhotoActivity.start(app, items, type)
        // The intent that start() queued on the application shadow is passed to buildActivity, so
        // the activity sees the extras that start() packed.
        return Robolectric.buildActivity(VideoPhotoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun page(activity: VideoPhotoActivity, index: Int): View {
        val pager = activity.findViewById<ViewPager>(R.id.vpVideoPhoto)
        pager.currentItem = index
        // Setting the page and then idling the main looper lets the pager create that page's
        // fragment and give it a view.
        shadowOf(Looper.getMainLooper()).idle()
        // page() is only used with two-item lists.
        assertEquals(2, pager.adapter!!.count)
        // requireView fails unless getItem returns the very fragment the pager is showing.
        return (pager.adapter as VideoPhotoPagerAdapter).getItem(index).requireView()
    }

    @Test
    fun remoteItemsShowTheirTitlesAndDownloadPostsTheItemsWithTheirOrigin() {
        // The http paths make these items remote. The test never needs them to load.
        val items = arrayListOf(item("http://127.0.0.1:9/p.jpg", "image"), item("http://127.0.0.1:9/v.mp4", "video"))
        val activity = open(items, MediaType.FEED)
        val photo = page(activity, 0)
        // Titles read as position/total, and share stays hidden for remote items.
        assertEquals("1/2", photo.findViewById<TextView>(R.id.tvPhotoTitle).text.toString())
        assertEquals(View.GONE, photo.findViewById<View>(R.id.ivPhotoShare).visibility)
        val video = page(activity, 1)
        assertEquals("2/2", video.findViewById<TextView>(R.id.tvVideoTitle).text.toString())
        assertEquals(View.GONE, video.findViewById<View>(R.id.ivVideoShare).visibility)

        val catcher = DownloadCatcher()
        EventBus.getDefault().register(catcher)
        // The finally block unregisters the catcher even if the click throws, so it does not stay
        // on the default bus for later tests.
        try {
            video.findViewById<View>(R.id.ivVideoDownload).performClick()
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
        // Exactly one event is expected. Its bundle carries the whole item list, not just the
        // tapped video, plus the origin as the MediaType ordinal.
        val bundle = catcher.events.single().bundle!!
        assertEquals(items.map { it.path },
            bundle.getParcelableArrayList<VideoFileData>("event_video_photo_download")!!.map { it.path })
        assertEquals(MediaType.FEED.ordinal, bundle.getInt("video_Photo_Data_From"))

        photo.findViewById<View>(R.id.ivPhotoBack).performClick()
        // Back on the photo page finishes the viewer.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun localFilesAreSharedThroughAChooser() {
        // Real files in filesDir make these items local. Their contents do not matter.
        val photoFile = File(app.filesDir, "p.jpg").apply { writeText("jpg") }
        val videoFile = File(app.filesDir, "v.mp4").apply { writeText("mp4") }
        val activity = open(arrayListOf(item(photoFile.path, "image"), item(videoFile.path, "video/mp4")), MediaType.DEFAULT)

        val photo = page(activity, 0)
        // Local items hide download and show share.
        assertEquals(View.GONE, photo.findViewById<View>(R.id.ivPhotoDownload).visibility)
        photo.findViewById<View>(R.id.ivPhotoShare).performClick()
        val video = page(activity, 1)
        video.findViewById<View>(R.id.ivVideoShare).performClick()

        for (type in listOf("video/*", "image/*")) { // the latest start comes first
            // Each started intent is a chooser wrapping the share intent, whose MIME type is
            // checked.
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            assertEquals(type, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        }
    }

    @Test
    fun aRecreatedViewerShowsOnePagePerPositionAsItPages() {
        VideoPhotoActivity.start(app, ArrayList((1..4).map { item("http://127.0.0.1:9/p$it.jpg", "image") }), MediaType.FEED)
        val controller = Robolectric.buildActivity(VideoPhotoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Recreating makes the pager run with fragments restored from saved state.
        controller.recreate()
        val pager = controller.get().findViewById<ViewPager>(R.id.vpVideoPhoto)
        // Jumping between the ends twice makes the pager add and remove pages several times.
        for (index in listOf(3, 0, 3, 0)) {
            pager.currentItem = index
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Only page fragments that still have a view are counted. Sorting removes any dependence
        // on fragment order, and duplicates left from the restore would appear as extra entries.
        val shown = controller.get().supportFragmentManager.fragments.filter { it is PhotoFragment && it.view != null }
        assertEquals(listOf("http://127.0.0.1:9/p1.jpg", "http://127.0.0.1:9/p2.jpg"),
            shown.map { it.requireArguments().getString("intent_photo_path") }.sorted())
    }
}
