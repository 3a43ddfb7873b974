/*
 * Drives TagDetailActivity under Robolectric against the media service that MediaServiceRule runs,
 * checking the hashtag grid, its paging and refresh, the viewer launch, batch download and the
 * loading dialog. Each test signs in through shared preferences, opens the activity with a
 * HashTagDetail extra, then settles: it lays out the grid and runs the looper until a condition
 * holds, so tiles exist to tap. Small extension helpers read the grid, the shortcodes of the items
 * and the load-more status. The batch test also observes the view model's mediaDetail and collects
 * EventBus events with a MessageCatcher.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.model.media.MediaType
import app.util.MessageCatcher
import app.ui.detail.listeners.TagDetailRefreshListener
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.dralara.storysaverforinstagram.MediaServiceRule
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.idleUntil
import com.dralara.storysaverforinstagram.mvvm.model.bean.HashTagDetail
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A hashtag's page against the service stand-in. */
@RunWith(RobolectricTestRunner::class)
class TagDetailActivityTest {
    /**
     * The annotation targets the getter because JUnit needs a public rule member; the rule's url
     * is the base that expected media paths are built from.
     */
    @get:Rule
    val service = MediaServiceRule()

    @Before
    fun setUp() {
        // Runs before any activity is built, so the first load already sees this cookie;
        // aFailedLoadDismissesTheLoadingDialog calls signIn again with an empty cookie before
        // opening.
        signIn("ds_user_id=1001; sessionid=s1001")
    }

    /**
     * commit writes synchronously, so the cookie is stored before open builds the activity.
     */
    private fun signIn(cookie: String) = RuntimeEnvironment.getApplication()
        .getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit().putString("current_user_cookie", cookie).commit()

    /**
     * setup() takes the activity through create, start and resume, so its first load has begun
     * when this returns; the tag name reaches it only through the HashTagDetail extra.
     */
    private fun open(tag: String): TagDetailActivity = Robolectric.buildActivity(TagDetailActivity::class.java,
        Intent().putExtra("key_tag_detail", HashTagDetail().apply { name = tag })).setup().get()

    /** Runs the main looper until [done]; the grid is laid out on the way, so its tiles exist. */
    private fun TagDetailActivity.settle(done: () -> Boolean) {
        // layOut runs before done on every pass, so items loaded on the previous pass are bound to
        // tiles before the condition is checked.
        idleUntil { layOut().let { done() } }
    }

    private val TagDetailActivity.grid get() = findViewById<RecyclerView>(R.id.rvRecyclerView)
    /**
     * measure(0, 0) passes UNSPECIFIED specs; layout then fixes a 1080 by 1920 frame, and that is
     * what makes the RecyclerView create holders for the visible positions.
     */
    private fun TagDetailActivity.layOut() = grid.run { measure(0, 0); layout(0, 0, 1080, 1920) }
    private fun TagDetailActivity.codes() = items.map { it.node.shortcode }
    /**
     * Lays out first because findViewHolderForAdapterPosition returns null for an unbound
     * position; the !! then fails the test when the tile is off screen.
     */
    private fun TagDetailActivity.tap(position: Int) = layOut().run { grid }.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    /**
     * End is the status the tests wait for before reading a full list.
     */
    private fun TagDetailActivity.ended() = adapter!!.loadMoreModule.loadMoreStatus == LoadMoreStatus.End

    @Test
    fun gridShowsTopThenRecentPostsAndLoadsPagesUntilTheLast() {
        val activity = open("alicante")
        activity.settle { activity.ended() }
        assertEquals("alicante", activity.findViewById<TextView>(R.id.tvTagDetailFullName).text)
        // The grid is staggered with three columns.
        assertEquals(3, (activity.grid.layoutManager as StaggeredGridLayoutManager).spanCount)
        // top post, then the recent posts page by page (two a page)
        assertEquals(listOf("MAf5", "MAf1", "MAf5", "ABf1"), activity.codes())
        // The loading dialog is the latest dialog shown, and it is hidden once the load is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // pull to refresh starts again at the first page
        var pages = 0
        // LiveData replays its current value to a new observer, so the count starts with one value
        // from before the refresh; settle below then waits for three in all.
        activity.viewModel.tagDetail.observeForever { pages++ }
        // Calls the refresh listener directly, as a swipe on the refresh layout would.
        TagDetailRefreshListener(activity).onRefresh()
        activity.settle { pages == 3 && activity.ended() }
        // The same four codes, not eight, show that the refresh replaced the list instead of
        // appending to it.
        assertEquals(listOf("MAf5", "MAf1", "MAf5", "ABf1"), activity.codes())
    }

    @Test
    fun tapOpensThePostInTheViewer() {
        val activity = open("alicante")
        activity.settle { activity.ended() }
        // Position 1 holds MAf1, the first recent post.
        activity.tap(1)
        // The viewer is started on a later looper turn; peekNextStartedActivity only looks, and
        // nextStartedActivity below takes the intent.
        activity.settle { shadowOf(activity).peekNextStartedActivity() != null }
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPhotoActivity::class.java.name, viewer.component!!.className)
        // single() fails unless the post gave exactly one media item.
        val item = viewer.getParcelableArrayListExtra<VideoFileData>("intent_video_photo_list")!!.single()
        assertEquals(service.url + "media/photo_sea.png", item.path)
        assertEquals("image", item.type)
        // The -1 default makes a missing extra fail the comparison with the LABEL ordinal.
        assertEquals(MediaType.LABEL.ordinal, viewer.getIntExtra("video_Photo_Data_From", -1))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun selectModeHandsTheSelectedPostsToTheDownloadAndBackLeavesItFirst() {
        val activity = open("alicante")
        activity.settle { activity.ended() }
        val downloads = mutableListOf<String>()
        // Observed before the batch click, so every download is recorded; only values whose
        // isDownload() is true add a shortcode.
        activity.viewModel.mediaDetail.observeForever {
            if (it.isDownload()) downloads.add(it.getMediaBean()!!.data.shortcode_media.shortcode)
        }
        // The download icon switches the grid to select mode, which shows the batch bar.
        activity.findViewById<View>(R.id.ivTagDetailDownload).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rlBatchDownload).visibility)
        // Positions 1 and 3 select MAf1 and ABf1; tapping 0 twice selects MAf5 and then unselects
        // it.
        activity.tap(1)
        activity.tap(3)
        activity.tap(0)
        activity.tap(0)
        assertTrue(activity.grid.findViewHolderForAdapterPosition(3)!!.itemView
            .findViewById<AppCompatCheckBox>(R.id.cbItemUserDynamicSelect).isChecked)
        // selectedItems is a set of shortcodes, so the order of the taps does not matter.
        assertEquals(setOf("MAf1", "ABf1"), activity.selectedItems)

        activity.findViewById<View>(R.id.rlBatchDownload).performClick()
        val catcher = MessageCatcher().also { EventBus.getDefault().register(it) }
        activity.settle { downloads.size == 2 && catcher.events.count { it.code == 10001 } == 2 } // both downloads ended
        // toSet drops the order in which the two downloads finished.
        assertEquals(setOf("MAf1", "ABf1"), downloads.toSet())
        // After the downloads the activity leaves select mode and hides the bar, and none of the
        // taps started the viewer.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rlBatchDownload).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Back in select mode only leaves that mode; the activity finishes only from the back
        // icon.
        activity.findViewById<View>(R.id.ivTagDetailDownload).performClick()
        activity.onBackPressed()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rlBatchDownload).visibility)
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.ivTagDetailBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedLoadDismissesTheLoadingDialog() {
        signIn("")
        val activity = open("alicante")
        // single() fails unless exactly one dialog has been shown by now.
        val dialog = ShadowDialog.getShownDialogs().single()
        activity.settle { !dialog.isShowing }
        // The refused load leaves the grid empty.
        assertEquals(emptyList<String>(), activity.codes())
    }
}
