/*
 * Hosts the app's three-page main screen (home, history, settings) in a pager tied to a tab bar,
 * and reacts to EventBus events posted elsewhere. onCreate builds the fragments, the adapter and
 * the tabs, then registers for events, and onDestroy unregisters, cancels downloads and releases
 * ads. Download-request events become a filtered path list handed to the download helper.
 * Download-complete events show an interstitial, a success screen, a history badge and a rating
 * dialog. The history fragment is reached by index 1, so onBackPressed relies on the add order in
 * onCreate.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseActivity
import com.dralara.storysaverforinstagram.db.DBHelper
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.MainPagerAdapter
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HomeFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.SettingsFragment
import com.dralara.storysaverforinstagram.mvvm.viewmodel.MainViewModel
import com.dralara.storysaverforinstagram.widget.CustomViewPager
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import com.obsavel.ijkplayer_ui.event.VideoPhotoDownloadEvent

import app.analytics.EventLogger
import app.config.AppGlobals
import app.event.MessageEvent
import app.ui.detail.listeners.MainTabSelectListener
import app.ui.detail.listeners.initDbWithPermissionCheck
import app.ui.detail.listeners.onRequestPermissionsResult
import app.util.DialogHelper
import app.util.DownloadRecordManager as DownloadHelper
import app.util.DownloadStatusListener
import app.util.StatisticsReporter
import app.util.StoragePath
import app.model.media.MediaType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    companion object Launcher {
        /**
         * The extra is put only for a non-null, non-empty text, so a receiver finds no "shareText"
         * key at all rather than an empty value.
         */
        fun start(context: Context, shareText: String?) {
            val intent = Intent(context, MainActivity::class.java)
            if (!shareText.isNullOrEmpty()) {
                intent.putExtra("shareText", shareText)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Indexes 0, 1 and 2 are fixed by the order of the adds in onCreate and match the tab
     * positions; onBackPressed casts index 1 directly.
     */
    private var fragments: MutableList<Fragment> = mutableListOf<Fragment>()

    private lateinit var pagerAdapter: MainPagerAdapter
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * the main thread; it is passed to the view model for ad loading.
     */
    private val handler = Handler()
    private lateinit var homeTab: TabLayout.Tab
    private lateinit var historyTab: TabLayout.Tab
    private lateinit var settingTab: TabLayout.Tab
    /**
     * Starts at 0, so the first back press always falls outside the 2000 ms window and only shows
     * the toast.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Created lazily on first access and kept across configuration changes by the ViewModel store.
     */
    val viewModel by viewModels<MainViewModel>()

    private var exitDialog: Dialog? = null

    /**
     * Highlights the selected tab label with color_FF4089 and dims the other two with
     * color_FFB9D4; a position outside 0 to 2 changes nothing.
     */
    fun updateTabColors(position: Int) {
        when (position) {
            0 -> {
                findViewById<TextView>(R.id.tvTabHome).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FF4089
                    )
                )
                findViewById<TextView>(R.id.tvTabHistory).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FFB9D4
                    )
                )
                findViewById<TextView>(R.id.tvTabSetting).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FFB9D4
                    )
                )
            }
            1 -> {
                // Opening the history tab clears the badge that the download-complete event makes
                // visible.
                val historyRedCircle = findViewById<ImageView>(R.id.ivTabHistoryRedCircle)
                historyRedCircle.visibility = View.GONE
                findViewById<TextView>(R.id.tvTabHome).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FFB9D4
                    )
                )
                findViewById<TextView>(R.id.tvTabHistory).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FF4089
                    )
                )
                findViewById<TextView>(R.id.tvTabSetting).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FFB9D4
                    )
                )
            }
            2 -> {
                findViewById<TextView>(R.id.tvTabHome).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FFB9D4
                    )
                )
                findViewById<TextView>(R.id.tvTabHistory).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FFB9D4
                    )
                )
                findViewById<TextView>(R.id.tvTabSetting).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FF4089
                    )
                )
            }
        }
    }

    /**
     * The database is set up first, so the event post and the device registration that follow run
     * after it exists.
     */
    fun initDb() {
        //初始化数据库
        DBHelper.init(this, "file.db", 1)

        EventBus.getDefault().post(MessageEvent(10001, null))

        StatisticsReporter.getInstance().registerDevice()
    }

    override fun onBackPressed() {
        val viewPagerMainActivity = findViewById<CustomViewPager>(R.id.viewPagerMainActivity)
        // Index 1 is the history page; the cast below depends on fragments[1] being a
        // HistoricalRecordFragment.
        if (viewPagerMainActivity.currentItem == 1) {
            val historicalRecordFragment = fragments[1] as HistoricalRecordFragment
            // Back leaves batch mode here instead of starting the exit countdown, but only when
            // the fragment is in batch mode.
            if (historicalRecordFragment.isBatchMode()) {
                historicalRecordFragment.exitBatchMode()
                return
            }
        }
        // Two presses within 2000 ms exit. A press at 10,000 ms shows the toast and stores 10,000.
        // A second press at 11,500 gives 1,500 ≤ 2000 and calls super. A second press at 12,500
        // would instead show the toast again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            super.onBackPressed()
        } else {
            Toast.makeText(this, getString(R.string.app_exit_toast_tips), Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing 0 for both animations turns off the transition when the activity opens.
        overridePendingTransition(0, 0)

        setContentView(R.layout.activity_main)

        val configuration = resources.configuration
        // Copies the configuration's locale language into the shared request entity; nothing
        // happens when that entity is null.
        AppGlobals.baseRequestEntity?.lang = configuration.locale.language
        findViewById<CustomViewPager>(R.id.viewPagerMainActivity).setCanScroll(false)

        fragments.add(HomeFragment())
        fragments.add(HistoricalRecordFragment())
        fragments.add(SettingsFragment())
        val fragmentManager = supportFragmentManager
        pagerAdapter= MainPagerAdapter(fragmentManager, fragments)
        findViewById<CustomViewPager>(R.id.viewPagerMainActivity).adapter = pagerAdapter
        // With three pages, keeping two off-screen pages on each side keeps all three fragments
        // alive as the current page changes.
        findViewById<CustomViewPager>(R.id.viewPagerMainActivity).offscreenPageLimit = 2

        homeTab = findViewById<TabLayout>(R.id.tabLayoutMainActivity).newTab().setCustomView(R.layout.layout_tab_home)
        historyTab = findViewById<TabLayout>(R.id.tabLayoutMainActivity).newTab().setCustomView(R.layout.layout_tab_history)
        settingTab = findViewById<TabLayout>(R.id.tabLayoutMainActivity).newTab().setCustomView(R.layout.layout_tab_setting)
        findViewById<TabLayout>(R.id.tabLayoutMainActivity).addTab(homeTab)
        findViewById<TabLayout>(R.id.tabLayoutMainActivity).addTab(historyTab)
        findViewById<TabLayout>(R.id.tabLayoutMainActivity).addTab(settingTab)
        // Keeps the tab bar's selection in step with the pager's current page.
        findViewById<CustomViewPager>(R.id.viewPagerMainActivity).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabLayoutMainActivity))
        )
        findViewById<TabLayout>(R.id.tabLayoutMainActivity).addOnTabSelectedListener(
            MainTabSelectListener(
                this,
                findViewById(R.id.viewPagerMainActivity)
            )
        )
        initDbWithPermissionCheck()
        // Registering last means a sticky event such as code 10014 is delivered to onEventSticky
        // here, after the view model and handler exist.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistered first so no event handler runs against views or the view model during
        // teardown.
        EventBus.getDefault().unregister(this)

        exitDialog?.let { dialog ->
            if (!isFinishing && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        // Pending downloads are cancelled and ads released before super.onDestroy completes the
        // teardown.
        DownloadHelper.cancelAll()
        viewModel.releaseAllAds()

        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Code 10013 starts the download-complete response in this order: interstitial, success
        // screen when a bundle is present, history badge, then rating prompt.
        if (event.code == 10013) {
            viewModel.showDownloadCompleteInterstitial(this)

            event.bundle?.let { bundle ->
                DownloadSuccessActivity.start(this, bundle.getString("key_download_success"))
            }
            // the red dot marks the history tab, so it is not needed while that tab is open
            if (findViewById<TabLayout>(R.id.tabLayoutMainActivity).selectedTabPosition != 1) {
                findViewById<ImageView>(R.id.ivTabHistoryRedCircle).visibility = View.VISIBLE
            }
            DialogHelper.showRateUsDialog(this, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventSticky(event: MessageEvent) {
        // Because the subscription is sticky, a 10014 event posted before registration still
        // arrives once register runs in onCreate, so ads load even if the event came first.
        if (event.code == 10014) {
            viewModel.loadAds(this, handler)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to the two-argument extension, which takes no permissions array.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VideoPhotoDownloadEvent) {
        // Without a bundle the event is ignored: nothing is logged and nothing is downloaded.
        if (event.bundle != null) {
            var type: MediaType? = null
            val paths = event.bundle?.getParcelableArrayList<VideoFileData>("event_video_photo_download")
            // The source arrives as a MediaType ordinal and is matched against each constant's
            // ordinal. A missing key reads as 0. A value that matches none of the five cases
            // leaves type null, which is still passed to DownloadStatusListener.
            when (event.bundle?.getInt("video_Photo_Data_From", 0)) {
                MediaType.FEED.ordinal -> {
                    type = MediaType.FEED
                    EventLogger.getInstance(this).logEvent("FEED_CLICK_DOWNLOAD", "下载FEED")
                }
                MediaType.STORY.ordinal -> {
                    type = MediaType.STORY
                    EventLogger.getInstance(this).logEvent("STORY_CLICK_DOWNLOAD", "下载单个STORY")
                }
                MediaType.IGTV.ordinal -> {
                    type = MediaType.IGTV
                    EventLogger.getInstance(this).logEvent("IGTV_CLICK_DOWNLOAD", "下载单个IGTV")
                }
                MediaType.IMAGE.ordinal -> {
                    type = MediaType.IMAGE
                    EventLogger.getInstance(this).logEvent("TOP_IMAGE_CLICK_DOWNLOAD", "用户图点击下载")
                }
                MediaType.LABEL.ordinal -> {
                    type = MediaType.LABEL
                    EventLogger.getInstance(this).logEvent("TOP_LABEL_CLICK_DOWNLOAD", "用户标签点击下载")
                }
            }
            // Null and blank paths are dropped: for items with paths "a.mp4", null and "  ", only
            // "a.mp4" is kept. downloadAll runs only when at least one path remains, saving under
            // StoragePath.path.
            paths?.let {
                val usefulPaths = arrayListOf<String>()
                it.forEach { item ->
                    item.path?.let { path ->
                        if (!path.isBlank()) {
                            usefulPaths.add(item.path)
                        }
                    }
                }
                if (usefulPaths.size > 0) {
                    DownloadHelper.downloadAll(
                        usefulPaths, StoragePath.path, DownloadStatusListener(type)
                    )
                }
            }
        }
    }
}
