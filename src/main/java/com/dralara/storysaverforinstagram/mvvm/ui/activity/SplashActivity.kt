/*
 * Runs the launch screen. It drops a duplicate launcher instance, keeps any shared text and starts
 * a subscription check. It then either posts a delayed launch after 500 ms (no network, or
 * subscribed) or, when a cached splash-ad JSON string exists, loads its image, runs a skip
 * countdown and clears the cache. The countdown timer is stopped on pause and destroy and
 * restarted on resume while the ad panel is visible. navigateToMain ends the countdown, opens the
 * main screen with the shared text and finishes this activity.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import app.billing.PurchaseManager
import app.billing.PurchaseSyncTask
import app.ui.detail.listeners.RemoveAdsCheckListener
import app.ui.detail.listeners.SplashAdListener
import app.ui.detail.listeners.SplashDelayRunnable
import app.ui.detail.listeners.SplashImageLoadListener
import app.ui.detail.listeners.SplashLaunchRunnable
import app.ui.detail.listeners.SplashRetryClickListener
import app.util.LogConfig as AppConfig
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.ads.enjoy.AdEnjoyadsSplashScreenAd
import com.dralara.storysaverforinstagram.ads.enjoy.bean.SplashImageInfo
import com.dralara.storysaverforinstagram.base.BaseActivity
import common.util.CodecUtils as VipSharePreference
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity() {

    /**
     * Stays "" unless the activity was started by a send intent, and is handed to the main screen
     * on navigation.
     */
    private var sharedText: String? = ""
    private val TAG: String = SplashActivity::class.java.simpleName
    private var timer: Timer? = null
    private val llSplashDefault: View get() = findViewById(R.id.llSplashDefault)
    private val rlSplashScreenAd: View get() = findViewById(R.id.rlSplashScreenAd)
    private val btnSplashSkip: Button get() = findViewById(R.id.btnSplashSkip)
    /**
     * Not reset on resume, so a paused countdown continues from where it stopped.
     */
    private var remainingSeconds = 3

    private fun startCountdown() {
        llSplashDefault.visibility = View.GONE
        rlSplashScreenAd.visibility = View.VISIBLE

        // Timer ticks run on a background thread, so each tick posts its view work to the UI
        // thread; the first tick comes after 1 s, then one per second.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // Trace from 3: the ticks at 1 s, 2 s and 3 s show 3, 2 and 1 and
                        // decrement, and the tick at 4 s sees 0 and navigates. navigateToMain
                        // cancels the timer, so the tick cannot repeat.
                        if (remainingSeconds >= 0) {
                            if (btnSplashSkip.visibility != View.VISIBLE) {
                                btnSplashSkip.visibility = View.VISIBLE
                            }

                            if (remainingSeconds == 0) {
                                navigateToMain(this@SplashActivity)
                            } else {
                                btnSplashSkip.text =
                                    getResources().getString(R.string.guide_skip, "" + remainingSeconds)
                                remainingSeconds--
                            }
                        }

                    }
                })

            }

        }, 1000, 1000)
    }


    private fun stopCountdown() {
        // Nulling the field lets onResume tell a stopped countdown from a running one; a second
        // call does nothing.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launcher start into a task that already has activities finishes at once, and the
        // return skips all splash setup.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash)

        // EXTRA_TEXT may be absent, which leaves sharedText null.
        if (Intent.ACTION_SEND == intent.action && intent.type != null) {
            sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
        }

        // Check the remove-ads subscription
        PurchaseManager.getInstance().init(this)
        val purchaseManager = PurchaseManager.getInstance()
        val removeAdsCheckListener = RemoveAdsCheckListener(this@SplashActivity)
        purchaseManager.retryCount = 0
        purchaseManager.startServiceRequest(this@SplashActivity, "subs", PurchaseSyncTask(purchaseManager, "subs", null, removeAdsCheckListener, this@SplashActivity))

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // True only with a network and without a subscription; then the splash ad may be shown
        var isConnected = false
        // Null when there is no active network, which leaves isConnected false.
        var info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            val b: Boolean = VipSharePreference.getGooglePlaySub(this)
            if (!b) isConnected = true
        }
        if (!isConnected) {
            // Handler() binds to the current thread's looper, here the main thread, since onCreate
            // runs there.
            Handler().postDelayed(SplashLaunchRunnable(this), 500)
        } else {
            // ===================ENJOY START=================================
            var imageInfo: String? = ""
            try {
                val saveInfo: SharedPreferences = getSharedPreferences("video_download_info", Context.MODE_PRIVATE)

                imageInfo = saveInfo.getString("splash_screen_image_ad", "")
                // A missing, null or blank value becomes "", so the empty check below takes the
                // delayed-launch branch; an exception while reading also leaves "".
                if (imageInfo == null || imageInfo.isBlank()) {
                    imageInfo = ""
                }

            } catch (e: Exception) {
                val message = e.toString()
                // Debug trace of the failure
                if (AppConfig.logEnabled) {
                    "$message | ${Thread.currentThread().name}"
                }
            }
            if (!TextUtils.isEmpty(imageInfo)) {
                val splashImageInfo = Gson().fromJson(imageInfo, SplashImageInfo::class.java)
                // The image load and ad listener are set up only when both the URL and nativeAd
                // are present, yet the countdown below starts for any non-empty stored string.
                if (splashImageInfo != null && !TextUtils.isEmpty(splashImageInfo.imageUrl) && splashImageInfo.nativeAd != null) {
                    splashImageInfo.nativeAd.setiAdListener(SplashAdListener(this, splashImageInfo))
                    Glide.with(this).load(splashImageInfo.imageUrl).listener(SplashImageLoadListener(this, splashImageInfo)).submit()
                }

                btnSplashSkip.setOnClickListener(SplashRetryClickListener(this))
                // This also swaps the default layout for the ad panel, which onResume checks.
                startCountdown()

                // Clears the stored ad after it is read, so the same entry is not shown again
                // unless something writes a new one.
                try {
                    val saveInfo = getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    var edit = saveInfo.edit()
                    edit.putString("splash_screen_image_ad", "")
                    edit.apply()
                } catch (e: java.lang.Exception) {
                    val message = e.toString()
                    // Debug trace of the failure
                    if (AppConfig.logEnabled) {
                        "$message | ${Thread.currentThread().name}"
                    }
                }
            } else {
                // ===================ENJOY END=================================
                Handler().postDelayed(SplashDelayRunnable(this), 500)
            }
        }
    }

    override fun onDestroy() {
        stopCountdown()
        // The timer is stopped before the ad singleton releases its resources, so no tick runs
        // during teardown.
        AdEnjoyadsSplashScreenAd.getInstance().releaseRes()
        super.onDestroy()
    }

    override fun onPause() {
        stopCountdown()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only restarts when the ad panel was showing and the timer had been stopped, avoiding a
        // second timer.
        if (rlSplashScreenAd.visibility == View.VISIBLE && timer == null) {
            startCountdown()
        }
    }

    companion object {
        fun navigateToMain(activity: SplashActivity) {

            // Stopping first keeps later ticks from starting the main screen again; finish removes
            // the splash from the back stack.
            activity.stopCountdown()

            MainActivity.start(activity, activity.sharedText)

            activity.finish()
        }
    }

}
