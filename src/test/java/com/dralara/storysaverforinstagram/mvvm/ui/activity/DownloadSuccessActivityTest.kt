/*
 * Drives DownloadSuccessActivity from its start intent to its automatic close, and checks that
 * ImageCache keeps to its byte limit. The first test builds a plain Activity only to capture the
 * intent that DownloadSuccessActivity.start sends, then builds the success screen from that
 * intent. The countdown runs on a real timer, so that test sleeps between looper idles instead of
 * advancing the clock.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.util.ImageCache
import com.dralara.storysaverforinstagram.R
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DownloadSuccessActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun showsTheNamePlaysInTheViewerAndClosesAfterTheTimeout() {
        // The file only has to exist; the screen shows its name.
        val file = File(app.filesDir, "clip.jpg").apply { writeText("jpg") }
        val main = Robolectric.buildActivity(Activity::class.java).setup().get()
        DownloadSuccessActivity.start(main, file.path)
        val activity = Robolectric.buildActivity(DownloadSuccessActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("clip.jpg", activity.findViewById<TextView>(R.id.tvItemName).text.toString())

        activity.findViewById<View>(R.id.cvItemDownloadSuccess).performClick()
        assertEquals(VideoPhotoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The countdown ticks once a second on a real timer, from 8 down to 0, and the next tick closes.
        repeat(150) {
            // At most 150 rounds of 100 ms, about 15 s of real time. That is more than the nine
            // ticks from 8 to 0 plus the closing tick need.
            if (!activity.isFinishing) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(activity.isFinishing)
        // The count stops at 0: the tick after 0 finishes the screen instead of counting further
        // down.
        assertEquals(0, activity.countdownSeconds)
    }

    @Test
    fun withoutAPathItClosesAtOnce() {
        // No file path extra, so setup already leaves the activity finishing.
        val intent = Intent(app, DownloadSuccessActivity::class.java)
        val activity = Robolectric.buildActivity(DownloadSuccessActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theThumbnailCacheKeepsToItsSizeInBytes() {
        // Each 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes. The first is evicted by the second,
        // so the limit is below their 8,000,000-byte sum.
        repeat(2) { ImageCache.putBitmap("big$it.mp4", Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) }
        assertEquals(null, ImageCache.getBitmap("big0.mp4"))
        assertTrue(ImageCache.bitmapCache.size() <= ImageCache.maxCacheSize)
    }
}
