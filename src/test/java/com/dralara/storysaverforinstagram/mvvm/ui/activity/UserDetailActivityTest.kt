/*
 * Drives UserDetailActivity and UserStoryReelsDetailActivity under Robolectric against the media
 * service of MediaServiceRule. setUp stores a signed-in cookie and user id, creates the storage
 * directory with StatFs figures, and registers a MessageCatcher on EventBus; each launched
 * controller is kept so tearDown can destroy it before the catcher goes. Tests open a user on a
 * chosen tab, wait with idleUntil for that tab fragment's adapter, page with loadAll and tap rows
 * after an exact layout. They then read back either the paths in the viewer's intent or the file
 * names reported by events with code 10013.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.MessageCatcher
import app.util.StoragePath
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.dralara.storysaverforinstagram.MediaServiceRule
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.idleUntil
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserFeedFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserIGTVFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserStoryFragment
import com.google.android.material.tabs.TabLayout
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** A user's page (header, Feed, Story and IGTV tabs, batch mode) and a highlight's page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserDetailActivityTest {
    /**
     * The annotation targets the getter because JUnit needs a public rule member.
     */
    @get:Rule
    val service = MediaServiceRule()
    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Holds every controller made by launch, including the highlight page opened from the story
     * tab, so tearDown can take down each one.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    /**
     * Built from the rule's url at each use, so expected paths match the address the service was
     * given.
     */
    private val media get() = service.url + "media/"
    /**
     * Collects every event posted while it is registered; downloaded filters them by code.
     */
    private val catcher = MessageCatcher()

    @Before
    fun setUp() {
        // commit writes synchronously, before any activity is launched; the id 1001 matches
        // ds_user_id in the cookie and the user that most tests open.
        context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
            .putString("current_user_cookie", "csrftoken=c1; ds_user_id=1001; sessionid=s1001")
            .putLong("current_user_id", 1001).commit()
        // mkdirs first so the path exists; registerStats then makes StatFs report 100,000 blocks
        // for the total, free and available counts on that path.
        File(StoragePath.path).mkdirs()
        ShadowStatFs.registerStats(File(StoragePath.path), 100_000, 100_000, 100_000)
        EventBus.getDefault().register(catcher)
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() } // unregisters from EventBus
        // EventBus.getDefault() is one instance for the whole test run, so each test removes its
        // catcher.
        EventBus.getDefault().unregister(catcher)
    }

    /**
     * setup() runs the activity up to resumed; the controller is recorded before the activity is
     * returned.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { controllers.add(it) }.get()

    /**
     * full_name is the name with its first character uppercased, so "maria.lopez" gives
     * "Maria.lopez", which the header test reads back; tab goes in as key_user_detail_position.
     */
    private fun openUser(pk: Long, name: String, tab: Int) = launch(UserDetailActivity::class.java,
        Intent(context, UserDetailActivity::class.java).putExtra("key_user_detail", User().apply {
            this.pk = pk
            username = name
            full_name = name.replaceFirstChar { it.uppercase() }
        }).putExtra("key_user_detail_position", tab))

    /** Pages to the end, through the list's load-more listener as a scroll to the end does. */
    private fun loadAll(module: BaseLoadMoreModule) = idleUntil {
        // Asks for the next page only once the last one has completed, so one page is requested at
        // a time, and the loop stops at End.
        if (module.loadMoreStatus == LoadMoreStatus.Complete) module.loadMoreToLoading()
        module.loadMoreStatus == LoadMoreStatus.End
    }

    private fun tap(page: View, position: Int, list: Int = R.id.rvRecyclerView) {
        val recycler = page.findViewById<RecyclerView>(list)
        // EXACTLY specs give the list a fixed 1080 by 1920 frame so holders for on-screen
        // positions exist; the !! fails the test when a position is off screen.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Idles the main looper so whatever the click posted has run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The paths of the items the viewer was started with. */
    private fun viewer(): List<String?> {
        lateinit var started: Intent
        // Reads the queue on the application's shadow, so a start from any activity or fragment is
        // seen; taking the intent leaves later calls only later starts.
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { started = it } != null }
        assertEquals(VideoPhotoActivity::class.java.name, started.component!!.className)
        return started.getParcelableArrayListExtra<VideoFileData>("intent_video_photo_list")!!.map { it.path }
    }

    private fun backIcon(activity: Activity) =
        shadowOf(activity.findViewById<ImageView>(R.id.ivUserDetailBack).drawable).createdFromResId

    /** The names of the files the download saved, once [count] have. */
    private fun downloaded(count: Int): List<String> {
        // Each 10013 event carries a saved path under key_download_success and only the file name
        // is kept; waiting for at least count lets extra events through, and sorting removes the
        // order of arrival.
        val saved = { catcher.events.filter { it.code == 10013 }.map { File(it.bundle!!.getString("key_download_success")!!).name } }
        idleUntil { saved().size >= count }
        return saved().sorted()
    }

    @Test
    fun headerAndAvatarTapShowTheUserAndHisHdAvatar() {
        val activity = openUser(1001, "maria.lopez", 0)
        assertEquals("Maria.lopez", activity.findViewById<TextView>(R.id.tvUserDetailFullName).text.toString())
        assertEquals("maria.lopez", activity.findViewById<TextView>(R.id.tvUserDetailUserName).text.toString())
        activity.findViewById<ImageView>(R.id.ivUserDetailAvatar).performClick()
        // Tapping the avatar opens the viewer on the avatar's url with ?size=640 appended.
        assertEquals(listOf(media + "avatar_maria.png?size=640"), viewer())
    }

    @Test
    fun feedTabPagesByCursorAndATapOpensThePostInTheViewer() {
        val activity = openUser(1001, "maria.lopez", 0)
        // fragments is indexed by tab: 0 is Feed, 1 Story and 2 IGTV, as the casts in these tests
        // show.
        val feed = activity.fragments[0] as UserFeedFragment
        // Waits for the first page, since loadAll asks for more only from the Complete status.
        idleUntil { feed.adapter.data.isNotEmpty() }
        loadAll(feed.adapter.loadMoreModule)
        assertEquals(listOf("MAf1", "MAf2", "MAf3", "MAf4", "MAf5"), feed.adapter.data.map { it.code })
        // every load ended: the loading dialog is gone
        idleUntil { activity.viewModel.loadState.value is app.error.AppException.Complete }
        assertFalse(activity.dialog!!.isShowing)

        // Position 1 is a video post and position 2 an album.
        tap(feed.requireView(), 1)
        assertEquals(listOf(media + "clip.mp4"), viewer())
        tap(feed.requireView(), 2) // an album opens all its photos
        assertEquals(listOf(media + "photo_sand.png", media + "photo_sea.png"), viewer())
    }

    @Test
    fun aFailedLoadClosesTheLoadingDialogToo() {
        context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
            .putString("current_user_cookie", "").commit() // signed out: the service refuses
        val activity = openUser(1001, "maria.lopez", 0)
        idleUntil { !activity.dialog!!.isShowing } // it was shown: the dialog exists
        // The refused load leaves the feed empty.
        assertTrue((activity.fragments[0] as UserFeedFragment).adapter.data.isEmpty())
    }

    @Test
    fun withoutAUserBackClosesTheEmptyScreen() {
        // No key_user_detail extra is given, so the screen has no user to show.
        val activity = launch(UserDetailActivity::class.java, Intent(context, UserDetailActivity::class.java))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun feedBatchModeDownloadsTheSelectedPostsAndBackLeavesItFirst() {
        val activity = openUser(1001, "maria.lopez", 0)
        val feed = activity.fragments[0] as UserFeedFragment
        // Two items are needed because the taps below use positions 0 and 1.
        idleUntil { feed.adapter.data.size >= 2 }
        val bar = feed.requireView().findViewById<View>(R.id.rlBatchDownload)

        activity.findViewById<View>(R.id.ivUserDetailDownload).performClick()
        assertEquals(View.VISIBLE, bar.visibility)
        // the back icon follows the shown tab's batch mode
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayoutUserDetailActivity)
        // In batch mode the back icon is the close drawable; the Story tab, not in batch mode,
        // shows the back arrow, and returning to Feed brings the close icon back.
        assertEquals(R.drawable.ic_story_close, backIcon(activity))
        tabs.getTabAt(1)!!.select()
        assertEquals(R.drawable.ic_tab_back, backIcon(activity))
        tabs.getTabAt(0)!!.select()
        assertEquals(R.drawable.ic_story_close, backIcon(activity))
        // Position 0 is selected and then unselected, leaving only position 1, whose file is
        // clip.mp4.
        tap(feed.requireView(), 0)
        tap(feed.requireView(), 1)
        tap(feed.requireView(), 0) // unselects
        bar.performClick()
        assertEquals(listOf("clip.mp4"), downloaded(1))
        assertFalse(feed.isBatchMode)
        assertEquals(View.GONE, bar.visibility)
        assertEquals(R.drawable.ic_tab_back, backIcon(activity)) // by event 10017

        // back first leaves batch mode (and its selection), then closes
        activity.findViewById<View>(R.id.ivUserDetailDownload).performClick()
        // Selects a row first so the back press below is seen to clear the selection as well as
        // the mode.
        tap(feed.requireView(), 0)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertFalse(feed.isBatchMode)
        assertTrue(feed.selectedItems!!.isEmpty())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storyTabListsStoriesAndHighlightsAndAHighlightOpensItsPage() {
        // User 1002 opened directly on the Story tab.
        val activity = openUser(1002, "alina.k", 1)
        val story = activity.fragments[1] as UserStoryFragment
        idleUntil { story.adapter.data.size == 2 }
        assertEquals(listOf("3201", "3202"), story.adapter.data.map { it.id })
        tap(story.requireView(), 1)
        assertEquals(listOf(media + "clip.mp4"), viewer())

        // Batch mode on the story tab, with story 0 selected, saves photo_city.png.
        activity.findViewById<View>(R.id.ivUserDetailDownload).performClick()
        tap(story.requireView(), 0)
        story.requireView().findViewById<View>(R.id.rlBatchDownload).performClick()
        assertEquals(listOf("photo_city.png"), downloaded(1))

        // The highlights list is passed as the list id, since tap defaults to rvRecyclerView.
        tap(story.requireView(), 0, R.id.rvUserHighlights)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(UserStoryReelsDetailActivity::class.java.name, started.component!!.className)
        // The highlight page gets its id as a string extra named userId.
        assertEquals("17840002", started.getStringExtra("userId"))
        // Launching the captured intent through launch also registers this page for tearDown.
        val highlight = launch(UserStoryReelsDetailActivity::class.java, started)
        idleUntil { highlight.adapter!!.data.isNotEmpty() }
        assertEquals(listOf("3211"), highlight.adapter!!.data.map { it.id })
        // The highlight's title, City, is shown in the page header.
        assertEquals("City", highlight.findViewById<TextView>(R.id.tvHighLightReelsDetailFullName).text.toString())
    }

    @Test
    fun igtvTabPagesByAfterAndOpensOrDownloadsPostsByShortcode() {
        val activity = openUser(1001, "maria.lopez", 2)
        val igtv = activity.fragments[2] as UserIGTVFragment
        idleUntil { igtv.adapter.data.isNotEmpty() }
        loadAll(igtv.adapter.loadMoreModule)
        // Paging through IGTV gives three shortcodes.
        assertEquals(listOf("MAtv1", "MAtv2", "MAtv3"), igtv.adapter.data.map { it.node.shortcode })
        tap(igtv.requireView(), 0)
        assertEquals(listOf(media + "clip.mp4"), viewer())

        activity.findViewById<View>(R.id.ivUserDetailDownload).performClick()
        tap(igtv.requireView(), 0)
        tap(igtv.requireView(), 2)
        // Of positions 0 and 2, tapping 0 again unselects it, so the label counts one selection.
        tap(igtv.requireView(), 0) // unselects
        assertEquals("Download (1)", igtv.requireView().findViewById<TextView>(R.id.tvBatchContent).text.toString())
        igtv.requireView().findViewById<View>(R.id.rlBatchDownload).performClick()
        assertEquals(listOf("clip.mp4"), downloaded(1))
        // The download takes the IGTV tab out of batch mode.
        assertFalse(igtv.isBatchMode)
    }

    @Test
    fun highlightPageDownloadsTheSelectionAndBackLeavesBatchModeFirst() {
        // The highlight page is opened directly, with only the userId extra.
        val activity = launch(UserStoryReelsDetailActivity::class.java,
            Intent(context, UserStoryReelsDetailActivity::class.java).putExtra("userId", "17840001"))
        idleUntil { activity.adapter!!.data.size == 2 }
        activity.findViewById<View>(R.id.ivHighLightReelsDownload).performClick()
        // The page's list is searched for from the window's decor view, since tap needs a view
        // containing rvRecyclerView.
        tap(activity.window.decorView, 1)
        activity.findViewById<View>(R.id.rlBatchDownload).performClick()
        assertEquals(listOf("clip.mp4"), downloaded(1))
        // After the download, select mode is off and row 1's selected flag has been cleared.
        assertFalse(activity.adapter!!.isSelectMode)
        assertFalse(activity.adapter!!.data[1].isSelected)

        activity.findViewById<View>(R.id.ivHighLightReelsDownload).performClick()
        // The first back only leaves select mode; the second finishes the page.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertFalse(activity.adapter!!.isSelectMode)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
