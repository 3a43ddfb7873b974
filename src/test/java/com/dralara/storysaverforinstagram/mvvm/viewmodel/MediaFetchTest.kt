/*
 * Calls the screens' view models directly and checks the LiveData they fill from the service
 * behind MediaServiceRule. The preferences hold a session cookie and user id 1001 for every test.
 * await runs the main looper through idleUntil until a value passes a predicate. Paging tests feed
 * each answer's cursor into the next call and wait for a new object by identity. The last test
 * calls MediaRepository directly to see how an HTTP error becomes a result bean, then clears the
 * cookie and records each load state.
 */
package com.dralara.storysaverforinstagram.mvvm.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import app.error.AppException
import app.error.ExceptionUtil
import app.repository.MediaRepository
import com.dralara.storysaverforinstagram.MediaServiceRule
import com.dralara.storysaverforinstagram.idleUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException

/** The fetches of the home, search, user, highlight and hashtag screens, from the view models through the repository to the service stand-in. */
@RunWith(RobolectricTestRunner::class)
class MediaFetchTest {
    @get:Rule
    val service = MediaServiceRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // what the login stores: the session cookie and the signed-in user's id
        context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
            .putString("current_user_cookie", "csrftoken=c1; ds_user_id=1001; sessionid=s1001")
            .putLong("current_user_id", 1001).commit()
    }

    /** Runs the main looper until the value passes [done]. */
    private fun <T> await(live: LiveData<T>, done: (T?) -> Boolean = { it != null }): T? {
        // The default predicate accepts any non-null value, so a LiveData still holding an earlier
        // value passes at once. That is why the paging tests pass their own identity check.
        idleUntil { done(live.value) }
        return live.value
    }

    @Test
    fun followingListPutsTheCurrentUserFirst() {
        val viewModel = FollowingViewModel()
        viewModel.loadFollowers(context, true)
        val users = await(viewModel.followersLiveData)!!
        assertEquals(listOf("maria.lopez", "alina.k", "ali_baker", "tom.reed"), users.map { it.username })
        // The selected user is expected to be the signed-in user, pk 1001.
        assertEquals(1001L, viewModel.selectedUserLiveData.value!!.pk)
        // Picture URLs are expected to point back at the service's own address under media/.
        assertEquals(service.url + "media/avatar_maria.png", users[0].profile_pic_url)
        // loadState is awaited separately because it reaches Complete after the list is posted.
        assertTrue(await(viewModel.loadState) { it is AppException.Complete } is AppException.Complete)
    }

    @Test
    fun storyTrayListsFollowedUsersWithCurrentStories() {
        val viewModel = HomeStoryViewModel()
        viewModel.getHomeStoryInfo(context)
        // Only followed users that have stories appear, so tom.reed is absent.
        val tray = await(viewModel.homeStoryLiveData)!!.tray
        assertEquals(listOf("alina.k", "ali_baker"), tray.map { it.user.username })
        // Alina's newest story is 300 s old
        assertEquals((System.currentTimeMillis() / 1000 - 300).toDouble(), tray[0].latest_reel_media.toDouble(), 5.0)
    }

    @Test
    fun feedPagesFollowTheCursor() {
        val viewModel = UserDetailViewModel()
        // An empty cursor asks for the first page.
        viewModel.getUserFeedInfo(1001, "", true)
        val first = await(viewModel.feedLiveData)!!
        assertEquals(listOf("MAf1", "MAf2"), first.items.map { it.code })
        assertEquals(2, first.items[1].media_type)
        viewModel.getUserFeedInfo(1001, first.next_max_id, false)
        // The identity check waits for a new page object instead of returning the first page,
        // which is still held.
        val second = await(viewModel.feedLiveData) { it !== first }!!
        assertEquals(listOf("MAf3", "MAf4"), second.items.map { it.code })
        // an album carries its photos
        assertEquals(2, second.items[0].carousel_media.size)
        viewModel.getUserFeedInfo(1001, second.next_max_id, false)
        val last = await(viewModel.feedLiveData) { it !== second }!!
        assertEquals(listOf("MAf5"), last.items.map { it.code })
        // Five posts come in pages of 2, 2 and 1, and the last page reports no more.
        assertEquals(false, last.more_available)
    }

    @Test
    fun igtvPagesAndOpensAPostByShortcode() {
        val viewModel = UserDetailViewModel()
        viewModel.getUserIGTVInfo(1001, "", true)
        val timeline = await(viewModel.igtvLiveData)!!.data.user.edge_felix_video_timeline
        assertEquals(listOf("MAtv1", "MAtv2"), timeline.edges.map { it.node.shortcode })
        // The end cursor is the last shortcode of the page, which is what the next request would
        // pass.
        assertEquals("MAtv2", timeline.page_info.end_cursor)
        viewModel.getMediaInfo("MAtv1", false)
        val wrap = await(viewModel.mediaLiveData)!!
        val media = wrap.mediaBean.graphql.shortcode_media
        // The wrapper is expected to carry back the false passed to getMediaInfo.
        assertEquals(false, wrap.download)
        assertTrue(media.is_video)
        assertEquals(service.url + "media/clip.mp4", media.video_url)
    }

    @Test
    fun storyTabGetsStoriesAndHighlightsAndAHighlightItsItems() {
        val viewModel = UserDetailViewModel()
        viewModel.getUserStoryInfo(context, 1002, true)
        // One getUserStoryInfo call is expected to fill both the stories and the highlights
        // LiveData.
        val items = await(viewModel.storyLiveData)!!.data.reels_media[0].items
        assertEquals(listOf("3201", "3202"), items.map { it.id })
        assertEquals(service.url + "media/clip.mp4", items[1].video_resources[0].src)
        val highlight = await(viewModel.reelsLiveData)!!.data.user.edge_highlight_reels.edges.single().node
        assertEquals("City", highlight.title)

        val detail = UserStoryReelsDetailViewModel()
        // The highlight's id from the first view model is the input to the detail view model.
        detail.loadStories(highlight.id, true)
        assertEquals(listOf("3211"), await(detail.reels)!!.map { it.id })
    }

    @Test
    fun hashtagPagesFollowTheCursorAndAPostOpensByShortcode() {
        val viewModel = TagDetailViewModel()
        viewModel.getTagDetailInfo("alicante", "", true)
        val first = await(viewModel.tagDetail)!!.data.hashtag
        // Top posts and the paged media list are separate lists, so MAf5 appears in both.
        assertEquals(listOf("MAf5"), first.edge_hashtag_to_top_posts.edges.map { it.node.shortcode })
        assertEquals(listOf("MAf1", "MAf5"), first.edge_hashtag_to_media.edges.map { it.node.shortcode })
        assertEquals(true, first.edge_hashtag_to_media.page_info.has_next_page)
        val page = first.edge_hashtag_to_media.page_info
        viewModel.getTagDetailInfo("alicante", page.end_cursor, false)
        // The wrapper is compared through its hashtag object, since only a new answer carries a
        // new one.
        val next = await(viewModel.tagDetail) { it?.data?.hashtag !== first }!!.data.hashtag.edge_hashtag_to_media
        assertEquals(listOf("ABf1"), next.edges.map { it.node.shortcode })
        assertEquals(false, next.page_info.has_next_page)

        viewModel.getMediaDetailInfo("ABf1", false)
        val media = await(viewModel.mediaDetail)!!.getMediaBean()!!.data.shortcode_media
        assertEquals("ali_baker", media.owner.username)
        assertEquals("Castle view #alicante", media.edge_media_to_caption.edges[0].node.text)
    }

    @Test
    fun serviceErrorsBecomeTheResultBeanAndEndTheLoadState() {
        // runCatching inside runBlocking catches the exception thrown by the suspend call. The
        // cast below fails the test if it is not an HttpException.
        val error = runBlocking { runCatching { MediaRepository.getMediaDetailInfo("nope") }.exceptionOrNull() }
        val result = ExceptionUtil.toResultBean(error as HttpException)
        // Both the code and the message come from the error response.
        assertEquals(404, result.retCode)
        assertEquals("media nope not found", result.retMsg)

        // signed out: the service refuses, and the screen's loading dialog is shown, then dismissed
        context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
            .putString("current_user_cookie", "").commit()
        val viewModel = TagDetailViewModel()
        val states = mutableListOf<AppException>()
        // observeForever records every state in order, whereas value would only hold the last one.
        viewModel.loadState.observeForever { states.add(it) }
        viewModel.getMediaDetailInfo("ABf1", false)
        await(viewModel.loadState) { it is AppException.Complete }
        assertEquals(listOf("Loading", "Failed", "Complete"), states.map { it.javaClass.simpleName })
        // After the failure, mediaDetail stays empty.
        assertEquals(null, viewModel.mediaDetail.value)
    }
}
