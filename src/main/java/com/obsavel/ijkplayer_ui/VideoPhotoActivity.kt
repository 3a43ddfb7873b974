/*
 * Opens a pager over media items. start packs the list and the MediaType ordinal into a bundle,
 * and onCreate reads both back from the intent under the same keys. onCreate makes one page per
 * item: a VideoFragment when the item's type contains "video", otherwise a PhotoFragment. download
 * sends the whole list with its origin through the default EventBus, so the keys used in start,
 * onCreate and download must stay the same.
 */
package com.obsavel.ijkplayer_ui

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.model.media.ActivityNavigator
import app.model.media.MediaType
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import com.obsavel.ijkplayer_ui.event.VideoPhotoDownloadEvent
import org.greenrobot.eventbus.EventBus

/** Shows a list of photos and videos as pages; each page shows its "n/N" title. */
class VideoPhotoActivity : AppCompatActivity() {
    /**
     * Empty until onCreate runs; a missing extra keeps it empty, which gives a pager with no
     * pages.
     */
    private var items = ArrayList<VideoFileData>()
    private var mediaType = 0

    companion object {
        fun start(context: Context?, list: ArrayList<VideoFileData>, mediaType: MediaType) {
            ActivityNavigator.startActivity(context, VideoPhotoActivity::class.java, Bundle().apply {
                putParcelableArrayList("intent_video_photo_list", list)
                // The ordinal travels rather than the enum, so it names the right MediaType only
                // while the enum keeps its order.
                putInt("video_Photo_Data_From", mediaType.ordinal)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_photo)
        items = intent.getParcelableArrayListExtra("intent_video_photo_list") ?: ArrayList()
        mediaType = intent.getIntExtra("video_Photo_Data_From", 0)
        // Positions count from 1, as the pages' titles show them.
        val pages = items.mapIndexed { index, item ->
            if (item.type?.contains("video") == true) VideoFragment.newInstance(item.path, index + 1, items.size)
            else PhotoFragment.newInstance(item.path ?: "", index + 1, items.size)
        }
        findViewById<ViewPager>(R.id.vpVideoPhoto).adapter = VideoPhotoPagerAdapter(supportFragmentManager, pages)
    }

    /** Hands the items and their origin to MainActivity, which downloads them. */
    fun download() {
        val bundle = Bundle()
        bundle.putParcelableArrayList("event_video_photo_download", items)
        bundle.putInt("video_Photo_Data_From", mediaType)
        EventBus.getDefault().post(VideoPhotoDownloadEvent(bundle))
    }
}
