/*
 * Shows a fixed web page in a WebView, with a loading dialog over it while the page loads.
 * onCreate sets up the WebView settings, attaches a WebViewPageClient built with this activity,
 * shows the dialog and posts a 20000 ms timeout task that holds both the dialog and the activity.
 * The page load is started last. The dialog is kept in the loadingDialog field.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseActivity
import app.config.AppGlobals
import app.ui.detail.listeners.WebViewPageClient
import app.util.LoadingTimeoutRunnable
import app.util.LoadingTimeoutTask

class WebViewActivity : BaseActivity(), View.OnClickListener {

    var loadingDialog: Dialog? = null
    private val ibWebViewBack: ImageButton get() = findViewById(R.id.ibWebViewBack)
    private val webView: WebView get() = findViewById(R.id.webView)

    /**
     * Only the back button is routed here, and it closes the activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ibWebViewBack -> finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        ibWebViewBack.setOnClickListener(this)

        // The settings are applied before loadUrl so that the first load already uses them.
        val webSettings = webView.settings
        //允许使用js
        webSettings.javaScriptEnabled = true
        //开启DOM storage API，用于存储本地的一些数据
        webSettings.domStorageEnabled = true
        //是否支持viewport
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        //是否支持缩放
        webSettings.setSupportZoom(true)
        //是否展示缩放控制条
        webSettings.builtInZoomControls = true
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webSettings.displayZoomControls = false
        //不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //允许加载本地文件
        webSettings.allowFileAccess = true
        //支持通过js打开新的视图
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        //编码
        webSettings.defaultTextEncodingName = "utf-8"
        webView.webViewClient = WebViewPageClient(this)
        val loadingInfo = resources.getString(R.string.str_loading)
        // On a fresh activity the field is null, so the first branch builds the dialog and the
        // second only reuses an existing one.
        var dialog = loadingDialog
        if (dialog == null) {
            dialog = Dialog(this, R.style.loading_dialog_style)
                    .apply {
                        setContentView(R.layout.dialog_loading)
                        findViewById<TextView>(R.id.tv_loading_des).text = loadingInfo
                        // The dialog cannot be cancelled, so the back key does not hide it. It
                        // stays up until other code dismisses it.
                        setCancelable(false)
                        show()
                        // Handler() uses the current thread's looper, which here is the main
                        // thread, and 20000 ms is 20 seconds.
                        Handler().postDelayed(LoadingTimeoutTask(this, this@WebViewActivity), 20000)
                    }
        } else {
            dialog.show()
            Handler().postDelayed(LoadingTimeoutRunnable(dialog, this), 20000)
        }
        loadingDialog = dialog

        AppGlobals.ConfigHelper.instance
        webView.loadUrl("http://files.example/privacy/VideoDownloader_Privacy_Policy.html")
    }


}
