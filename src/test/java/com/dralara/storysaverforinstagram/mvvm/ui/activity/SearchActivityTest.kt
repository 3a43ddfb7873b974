/*
 * Runs SearchActivity against the service that MediaServiceRule starts for each test, with a
 * stored cookie so requests carry a logged-in user. type sets the search text and waits until
 * SearchViewModel.searchBean holds a new object. list finds a page's fragment by class and lays
 * out its RecyclerView so view holders exist. accounts and tags read the names from each adapter's
 * data. The tests check the results shown, where taps lead, and that clearing the text hides the
 * results without starting a new search.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralara.storysaverforinstagram.MediaServiceRule
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.idleUntil
import com.dralara.storysaverforinstagram.mvvm.model.bean.HashTagDetail
import com.dralara.storysaverforinstagram.mvvm.model.bean.Hashtag
import com.dralara.storysaverforinstagram.mvvm.model.bean.SearchUser
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.AccountFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.TagsFragment
import com.dralara.storysaverforinstagram.mvvm.viewmodel.SearchViewModel
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The search screen against the service stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val service = MediaServiceRule()
    private lateinit var activity: SearchActivity
    /**
     * Looked up from the activity's ViewModelStore on each use, so it is the same instance the
     * activity observes.
     */
    private val viewModel get() = ViewModelProvider(activity)[SearchViewModel::class.java]

    @Before
    fun setUp() {
        // Stored before the activity is built, so its first requests already see the cookie.
        RuntimeEnvironment.getApplication().getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
            .putString("current_user_cookie", "ds_user_id=1001; sessionid=s1001").commit()
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    /** Types the text and runs the main looper until the search's result arrived. */
    private fun type(text: String) {
        // Compared by identity, so a result equal to the previous one still counts as new.
        val before = viewModel.searchBean.value
        activity.findViewById<EditText>(R.id.etSearch).setText(text)
        idleUntil({ "no result" }) { viewModel.searchBean.value !== before }
        // One more idle lets the observers fill the lists after the value changed.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The result list of the page that shows this fragment's class, laid out. */
    private fun list(page: Class<*>): RecyclerView {
        // single fails unless exactly one fragment of that class is attached.
        val fragment = activity.supportFragmentManager.fragments.single { page.isInstance(it) }
        return fragment.requireView().findViewById<RecyclerView>(R.id.rvSearchResult).apply {
            // A fixed-size layout creates the view holders that the taps and the text check use.
            measure(0, 0); layout(0, 0, 1080, 1920)
        }
    }

    private fun accounts() = (list(AccountFragment::class.java).adapter as BaseQuickAdapter<*, *>).data.map { (it as SearchUser).user.username }
    private fun tags() = (list(TagsFragment::class.java).adapter as BaseQuickAdapter<*, *>).data.map { (it as Hashtag).hashtag.name }

    @Test
    fun typingShowsTheMatchingAccountsAndTagsInTheirTabs() {
        // The padded query gives the same results that the unpadded "ali" gives in the next test.
        type(" ali ")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llSearchContent).visibility)
        assertEquals(listOf("alina.k", "ali_baker"), accounts())
        assertEquals("Alina K", list(AccountFragment::class.java).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.tvItemAccountFullName).text)
        assertEquals(listOf("alicante"), tags())
        val tabs = activity.findViewById<TabLayout>(R.id.tabSearch)
        assertEquals(listOf("Accounts", "Tags"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.viewPagerSearch).currentItem)

        // a query with no match empties both lists
        type("zzz")
        assertEquals(emptyList<String>(), accounts())
        assertEquals(emptyList<String>(), tags())
    }

    @Test
    fun tapsOpenTheAccountAndTheTag() {
        type("ali")
        // Position 1 is the second account in the list.
        list(AccountFragment::class.java).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val user = shadowOf(activity).nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, user.component!!.className)
        assertEquals("ali_baker", user.getParcelableExtra<User>("key_user_detail")!!.username)
        assertEquals(0, user.getIntExtra("key_user_detail_position", -1))

        list(TagsFragment::class.java).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val tag = shadowOf(activity).nextStartedActivity
        assertEquals(TagDetailActivity::class.java.name, tag.component!!.className)
        assertEquals("alicante", tag.getParcelableExtra<HashTagDetail>("key_tag_detail")!!.name)
    }

    @Test
    fun clearHidesTheResultsAndSendsNothingAndCloseFinishes() {
        type("sun")
        val result = viewModel.searchBean.value
        activity.findViewById<View>(R.id.ivSearchDelete).performClick()
        // About 200 ms of idling and sleeping, time enough for a search to answer. assertSame then
        // shows that searchBean was not replaced.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals("", activity.findViewById<EditText>(R.id.etSearch).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llSearchContent).visibility)
        assertSame(result, viewModel.searchBean.value)

        activity.findViewById<View>(R.id.ivSearchBack).performClick()
        assertTrue(activity.isFinishing)
    }
}
