/*
 * Shows one downloaded file after saving and starts a one-second countdown timer. onCreate reads
 * the path from the intent and builds a VideoFileData from it. That data is used three ways: it
 * picks the thumbnail, it fills the name label, and the card's click opens the player with it.
 * Video types get their thumbnail from DownloadSuccessViewModel through bitmapLiveData, and other
 * types have the image file decoded directly. A Timer then runs CountdownTask, which is given this
 * activity, every second, and onDestroy cancels the timer.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseActivity
import com.dralara.storysaverforinstagram.mvvm.viewmodel.DownloadSuccessViewModel
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import app.model.media.MediaType
import app.analytics.EventLogger
import app.util.VideoFileInfoBuilder
import app.ui.detail.listeners.CountdownTask
import java.io.File
import java.util.Timer

class DownloadSuccessActivity : BaseActivity(), View.OnClickListener {

    private val viewModel by viewModels<DownloadSuccessViewModel>()

    /**
     * Public, and reset to 8 in onCreate just before the timer is scheduled, so every new screen
     * starts from 8.
     */
    var countdownSeconds = 8

    companion object {
        /**
         * A null or empty path launches nothing and gives no error, so callers get no screen for a
         * missing file.
         */
        fun start(context: Context, filePath: String?) {
            val intent = Intent(context, DownloadSuccessActivity::class.java)
            if (!filePath.isNullOrEmpty()) {
                intent.putExtra("filePath", filePath)
                context.startActivity(intent)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ibInstructionsBack) {
            finish()
        }
    }

    private var filePath: String? = null
    var timer: Timer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_download_success)

        filePath = intent.getStringExtra("filePath")
        
        // This also catches blank paths such as "  ", which start() lets through because it only
        // rejects null or empty.
        if (filePath.isNullOrBlank()) {
            finish()
            return
        }

        // Built once here and captured by the card listener, so every tap plays the same file.
        val videoFileData = VideoFileInfoBuilder.buildVideoInfo(File(filePath))

        findViewById<CardView>(R.id.cvItemDownloadSuccess).setOnClickListener {
            // The player takes a list, so the single file is wrapped in a one-element list before
            // the click event is logged.
            arrayListOf<VideoFileData>().apply {
                add(videoFileData)
                VideoPhotoActivity.start(this@DownloadSuccessActivity, this, MediaType.DEFAULT)
                EventLogger.getInstance(this@DownloadSuccessActivity)
                    .apply {
                        logEvent("SUCCESS_WINDOW_CLICK_PLAY", "下载成功弹窗点击播放")
                    }
            }
        }

        findViewById<View>(R.id.viewItemDownloadSuccessEmpty).setOnClickListener {
            finish()
        }

        // A blank type decodes the file as an image, and so does a type without "video". A type
        // such as "video/mp4" loads the thumbnail asynchronously, and the result arrives in the
        // observer below.
        when (videoFileData.type.isNullOrBlank()) {
            false -> when (videoFileData.type.contains("video")) {
                true -> {
                    viewModel.loadThumbnail(this, videoFileData)
                }
                false -> {
                    findViewById<ImageView>(R.id.ivItemDownloadSuccess)
                        .setImageBitmap(
                            BitmapFactory.decodeFile(videoFileData.path)
                        )
                }
            }
            true -> {
                findViewById<ImageView>(R.id.ivItemDownloadSuccess)
                    .setImageBitmap(
                        BitmapFactory.decodeFile(videoFileData.path)
                    )
            }
        }


        // Registering after loadThumbnail still works, because LiveData hands its latest value to
        // an observer once the observer becomes active.
        viewModel.bitmapLiveData.observe(this, Observer {
            (it as Bitmap).apply {
                findViewById<ImageView>(R.id.ivItemDownloadSuccess).setImageBitmap(this)
            }
        })

        findViewById<TextView>(R.id.tvItemName).apply {
            text = videoFileData.name
        }

        // The first tick comes after 1000 ms, then one every 1000 ms, on the Timer's own
        // background thread rather than the main thread.
        timer = Timer()
        countdownSeconds = 8
        timer?.schedule(CountdownTask(this), 1000, 1000)
    }

    /** Closed before the countdown ends, the screen stops its timer. */
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }
}
