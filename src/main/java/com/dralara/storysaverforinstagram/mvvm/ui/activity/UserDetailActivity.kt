/*
 * Shows one user's profile header and a three-page pager of feed, story and IGTV fragments, with
 * tabs kept in step with the pager. The user and the starting page come from intent extras. When
 * the user extra is missing, onCreate only sets the layout and leaves the pager and tabs empty.
 * Each fragment has a batch mode: an EventBus event swaps the back icon to a close icon while the
 * shown page is in batch mode, and a back press leaves batch mode before it can close the screen.
 * The activity is registered with EventBus from onCreate until onDestroy.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView

import androidx.activity.viewModels
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseActivity
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.MainPagerAdapter
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserFeedFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserIGTVFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserStoryFragment
import com.dralara.storysaverforinstagram.mvvm.viewmodel.UserDetailViewModel
import com.dralara.storysaverforinstagram.widget.CustomViewPager
import com.dralara.storysaverforinstagram.widget.RobotoMediumTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import app.ui.detail.listeners.UserAvatarClickListener
import app.ui.detail.listeners.UserDetailBackClickListener
import app.ui.detail.listeners.UserDetailBatchClickListener
import app.ui.detail.listeners.UserDetailImageObserver
import app.ui.detail.listeners.UserDetailLoadingObserver
import app.ui.detail.listeners.UserDetailTabSelectedListener
import app.event.MessageEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

class UserDetailActivity : BaseActivity() {

    /**
     * Read once from the intent in onCreate. It stays null if the extra is absent, and then no
     * page or tab is built.
     */
    private var user: User? = null
    /**
     * Page to open first. It is 0 when the intent carries no position.
     */
    private var initialPosition: Int = 0
    val viewModel by viewModels<UserDetailViewModel>()
    /**
     * Like the three tab fields below, this is set only inside the user branch of onCreate, so
     * reading it when no user was passed throws.
     */
    lateinit var pagerAdapter: MainPagerAdapter
    /**
     * The order is fixed: index 0 is feed, 1 is story and 2 is IGTV. onEvent and canGoBack cast by
     * these indices, so any reordering here needs the same change there.
     */
    val fragments = mutableListOf<Fragment>()
    lateinit var tabDynamic: TabLayout.Tab
    lateinit var tabStory: TabLayout.Tab
    lateinit var tabIgtv: TabLayout.Tab
    var dialog: Dialog? = null


    /**
     * A press that only ends batch mode is consumed and does not finish the activity.
     */
    override fun onBackPressed() {
        if (canGoBack()) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero for both animations turns off the window transition when this screen opens.
        overridePendingTransition(0, 0)
        setContentView(R.layout.activity_user_detail)
        this.user = intent.getParcelableExtra("key_user_detail")
        this.initialPosition = intent.getIntExtra("key_user_detail_position", 0)
        // Paired with unregister in onDestroy. Without this call, onEvent would never be invoked.
        EventBus.getDefault().register(this)
        user?.let { user ->
            val fullName = user.full_name
            // A null or blank full name, for example "  ", falls back to the username.
            findViewById<RobotoMediumTextView>(R.id.tvUserDetailFullName).text =
                if (fullName.isNullOrBlank()) user.username else user.full_name
            findViewById<RobotoMediumTextView>(R.id.tvUserDetailUserName).text =
                user.username
            // Both the memory and disk caches are skipped, so each open loads the avatar from the
            // URL again before cropping it to a circle.
            Glide.with(this@UserDetailActivity)
                .load(user.profile_pic_url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(findViewById<ImageView>(R.id.ivUserDetailAvatar))
            // These observers are bound to this activity's lifecycle, so LiveData stops calling
            // them once the activity is destroyed.
            viewModel.hdAvatarUrl.observe(
                this@UserDetailActivity,
                UserDetailImageObserver(this)
            )
            viewModel.loadingLiveData.observe(
                this@UserDetailActivity,
                UserDetailLoadingObserver(this)
            )
            findViewById<ImageView>(R.id.ivUserDetailAvatar)
                .setOnClickListener(UserAvatarClickListener(this, user))
            findViewById<ImageView>(R.id.ivUserDetailBack)
                .setOnClickListener(UserDetailBackClickListener(this))
            findViewById<ImageView>(R.id.ivUserDetailDownload)
                .setOnClickListener(UserDetailBatchClickListener(this))
            findViewById<CustomViewPager>(R.id.viewPagerUserDetailActivity).setCanScroll(true)

            // Pages and tabs are added in the same order, so a tab's index matches its page's
            // index.
            fragments.add(UserFeedFragment.newInstance(user)) // dynamic
            fragments.add(UserStoryFragment.newInstance(user)) // story
            fragments.add(UserIGTVFragment.newInstance(user)) // igtv
            pagerAdapter =
                MainPagerAdapter(this@UserDetailActivity.supportFragmentManager, fragments)
            findViewById<CustomViewPager>(R.id.viewPagerUserDetailActivity).let {
                it.adapter = pagerAdapter
                // With three pages, a limit of 2 keeps every page's fragment created while any one
                // of them is shown.
                it.offscreenPageLimit = 2
            }
            tabDynamic =
                findViewById<TabLayout>(R.id.tabLayoutUserDetailActivity).newTab()
                    .setText(R.string.str_dynamic)
            tabStory =
                findViewById<TabLayout>(R.id.tabLayoutUserDetailActivity).newTab()
                    .setText(R.string.str_tray)
            tabIgtv =
                findViewById<TabLayout>(R.id.tabLayoutUserDetailActivity).newTab()
                    .setText(R.string.str_igtv)
            findViewById<TabLayout>(R.id.tabLayoutUserDetailActivity).addTab(tabDynamic)
            findViewById<TabLayout>(R.id.tabLayoutUserDetailActivity).addTab(tabStory)
            findViewById<TabLayout>(R.id.tabLayoutUserDetailActivity).addTab(tabIgtv)
            //监听ViewPager的改变依次去选中tab
            findViewById<CustomViewPager>(R.id.viewPagerUserDetailActivity)
                .addOnPageChangeListener(
                    TabLayout.TabLayoutOnPageChangeListener(
                        findViewById(
                            R.id.tabLayoutUserDetailActivity
                        )
                    )
                )
            //监听tab的改变依次去滑动ViewPager
            findViewById<TabLayout>(R.id.tabLayoutUserDetailActivity).addOnTabSelectedListener(
                UserDetailTabSelectedListener(this, findViewById(R.id.viewPagerUserDetailActivity))
            )
            // This runs after both listeners are attached, so the tab selection follows the jump
            // to the starting page.
            findViewById<CustomViewPager>(R.id.viewPagerUserDetailActivity).setCurrentItem(
                initialPosition,
                true
            )
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Events are delivered on the main thread, which the view updates below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Only code 10017 is handled, and other events are ignored. The back icon then reflects
        // the batch mode of whichever page is currently shown.
        if (event.code == 10017) {
            when (findViewById<CustomViewPager>(R.id.viewPagerUserDetailActivity).currentItem) {
                0 -> {
                    setBackIcon((fragments[0] as UserFeedFragment).isBatchMode)
                }
                1 -> {
                    setBackIcon((fragments[1] as UserStoryFragment).isBatchMode)
                }
                2 -> {
                    setBackIcon((fragments[2] as UserIGTVFragment).isBatchMode)
                }
            }
        }
    }

    /**
     * Passing true shows the close icon used in batch mode. Passing false shows the back arrow.
     */
    fun setBackIcon(isClose: Boolean) {
        if (isClose) findViewById<ImageView>(R.id.ivUserDetailBack).setImageResource(R.drawable.ic_story_close)
        else findViewById<ImageView>(R.id.ivUserDetailBack).setImageResource(R.drawable.ic_tab_back)
    }

    /**
     * Returns true when back may close the screen. If the shown page is in batch mode, it turns
     * batch mode off, restores the back arrow and returns false, so that press is spent.
     */
    fun canGoBack(): Boolean {
        return when (findViewById<CustomViewPager>(R.id.viewPagerUserDetailActivity).currentItem) {
            0 -> {
                // Without a user there are no pages, and back closes the screen.
                if ((fragments.getOrNull(0) as? UserFeedFragment)?.isBatchMode == true) {
                    setBackIcon(false)
                    (fragments[0] as UserFeedFragment).isBatchMode = false
                    false
                } else {
                    true
                }
            }
            1 -> {
                if ((fragments[1] as UserStoryFragment).isBatchMode) {
                    setBackIcon(false)
                    (fragments[1] as UserStoryFragment).isBatchMode = false
                    false
                } else {
                    true
                }
            }
            2 -> {
                if ((fragments[2] as UserIGTVFragment).isBatchMode) {
                    setBackIcon(false)
                    (fragments[2] as UserIGTVFragment).isBatchMode = false
                    false
                } else {
                    true
                }
            }
            else -> {
                // A current index outside 0..2 blocks the back press entirely.
                false
            }
        }
    }
}
