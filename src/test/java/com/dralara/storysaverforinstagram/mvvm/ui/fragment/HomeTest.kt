/*
 * Drives the home fragment inside a bare AppCompatActivity under Robolectric, with the app's
 * preferences holding a signed-in account 1001 and data served through MediaServiceRule. The rows
 * helper finds each page as a child fragment of the home fragment, waits until its list holds an
 * exact count, then lays the list out so its rows exist as views. Tests read row and header texts,
 * tap rows and read the intent the activity started, open the account popup, and rebuild the view
 * or the whole activity. Any account change is written to the preferences before the event or
 * rebuild that should pick it up.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.event.MessageEvent
import com.dralara.storysaverforinstagram.MediaServiceRule
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.idleUntil
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.dralara.storysaverforinstagram.base.BaseFragment

/** Home (following list and story tray) hosted in a plain activity, fed by the media-service stand-in as user 1001. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val service = MediaServiceRule()
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var home: HomeFragment

    @Before
    fun setUp() {
        // The account is written before the fragment is added, so it is already in place when the
        // fragment starts. commit() writes synchronously, unlike apply().
        RuntimeEnvironment.getApplication().getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
            .putString("current_user_cookie", "ds_user_id=1001; sessionid=s1001").putLong("current_user_id", 1001)
            .putString("all_account", """{"accountBeanSet":[{"userId":1001,"cookieString":"ds_user_id=1001; sessionid=s1001"}]}""").commit()
        // setup() takes the activity through create, start and resume, so the fragment added next
        // reaches the resumed state straight away.
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        home = HomeFragment()
        // commitNow adds the fragment synchronously, so its view exists by the time a test calls
        // requireView.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
    }

    @After
    fun tearDown() {
        controller.destroy()
    }

    /** The rows of the page's list once it holds [count] of them. */
    private inline fun <reified F : BaseFragment> rows(count: Int): List<View> {
        // single() fails unless exactly one page of type F is among the home fragment's child
        // fragments. That is how the last test shows a rebuilt view holds its pages once.
        val list = home.childFragmentManager.fragments.filterIsInstance<F>().single()
            .requireView().findViewById<RecyclerView>(R.id.rvRecyclerView)
        // The wait is for an exact count, so a list holding a different number of items never
        // satisfies it.
        idleUntil { list.adapter!!.itemCount == count }
        // A forced measure and layout at 1080x1920 makes the RecyclerView create and bind its row
        // views now. Only rows that fit this area are returned, and the tests expect all of them
        // to fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A view that is not VISIBLE reads as "", so assertions compare what is shown rather than the
     * text a hidden view still holds.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    /**
     * Takes the next intent off the activity shadow's queue and checks that it targets
     * UserDetailActivity. It then folds the user's pk and the position extra into one string. For
     * example, pk 1003 at position 0 gives "1003 tab 0", and a missing position shows as -1.
     */
    private fun startedDetail(): String {
        val intent: Intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, intent.component?.className)
        return "${intent.getParcelableExtra<User>("key_user_detail")!!.pk} tab ${intent.getIntExtra("key_user_detail_position", -1)}"
    }

    @Test
    fun followingListShowsTheCurrentUserFirstAndATapOpensTheFeed() {
        val rows = rows<FollowingFragment>(4)
        assertEquals(listOf("maria.lopez", "alina.k", "ali_baker", "tom.reed"), rows.map { it.text(R.id.tvItemUserName) })
        assertEquals("Maria Lopez", home.requireView().text(R.id.tvHomeFullName))
        assertEquals("maria.lopez", home.requireView().text(R.id.tvHomeUserName))

        // The third row, ali_baker, is expected to open the detail screen for pk 1003 on tab 0.
        rows[2].performClick()
        assertEquals("1003 tab 0", startedDetail())
    }

    @Test
    fun storyTrayListsUsersWithStoriesAndTheirLastUpdateAndATapOpensTheStories() {
        val rows = rows<HomeStoryFragment>(2)
        assertEquals(listOf("alina.k" to "5min ago", "ali_baker" to "10h ago"),
            rows.map { it.text(R.id.tvItemUserName) to it.text(R.id.tvItemUserLastUpdate) })

        // A story row opens the same detail screen on tab 1, where a following row opens it on tab
        // 0.
        rows[0].performClick()
        assertEquals("1002 tab 1", startedDetail())
    }

    @Test
    fun loginFinishedEventReloadsBothPagesForTheNewCurrentAccount() {
        // Both pages are loaded for 1001 first, so the counts of 2 and 1 after the event show a
        // reload, not a first load.
        rows<FollowingFragment>(4)
        rows<HomeStoryFragment>(2)
        // Only the cookie and current id change; all_account still lists 1001 alone.
        RuntimeEnvironment.getApplication().getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
            .putString("current_user_cookie", "ds_user_id=1002; sessionid=s1002").putLong("current_user_id", 1002).commit()
        EventBus.getDefault().post(MessageEvent(10016, null))

        // For 1002 the current user alina.k comes first, then the one followed user. The tray
        // keeps only maria.lopez, and the header switches to Alina K.
        assertEquals(listOf("alina.k", "maria.lopez"), rows<FollowingFragment>(2).map { it.text(R.id.tvItemUserName) })
        assertEquals(listOf("maria.lopez" to "2h ago"), rows<HomeStoryFragment>(1).map { it.text(R.id.tvItemUserName) to it.text(R.id.tvItemUserLastUpdate) })
        assertEquals("Alina K", home.requireView().text(R.id.tvHomeFullName))
    }

    @Test
    fun arrowOpensTheAccountPopupWithTheProfileHomeLoaded() {
        // Waiting for the following list means the arrow is tapped after the home screen's first
        // load has finished.
        rows<FollowingFragment>(4)
        home.requireView().findViewById<ImageButton>(R.id.ibHomeArrow).performClick()
        // The application shadow reports the PopupWindow shown most recently.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        // The first child of the account list is expected to be the current account, with its
        // selected mark visible.
        val current = popup.contentView.findViewById<LinearLayout>(R.id.llPopAccountUser).getChildAt(0)
        assertEquals("Maria Lopez", current.text(R.id.tvPopAccountCurrentFullName))
        assertEquals(View.VISIBLE, current.findViewById<View>(R.id.ivPopAccountCurrentSelected).visibility)
    }

    @Test
    fun aHomeViewMadeAgainShowsItsTwoPagesOnce() {
        rows<FollowingFragment>(4)
        val manager = controller.get().supportFragmentManager
        // Detach and attach destroy and rebuild the fragment's view while keeping the same
        // fragment instance. A count of 2 shows the rebuilt pager did not gain a second set of
        // pages.
        manager.beginTransaction().detach(home).commitNow()
        manager.beginTransaction().attach(home).commitNow()

        assertEquals(2, home.requireView().findViewById<ViewPager>(R.id.viewPagerHome).adapter!!.count)
        // and once more from saved state, as after a restart of the process
        controller.recreate()
        // recreate() builds a new activity and restores its fragments, so the old reference is
        // stale. It is looked up again, and single() fails if two home fragments were restored.
        home = controller.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        assertEquals("maria.lopez", rows<FollowingFragment>(4)[0].text(R.id.tvItemUserName))
        assertEquals(2, rows<HomeStoryFragment>(2).size)
    }
}
