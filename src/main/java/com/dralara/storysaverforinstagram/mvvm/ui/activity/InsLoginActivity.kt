/*
 * Hosts a WebView login page. onCreate reads the URL and two flags from the intent and configures
 * the WebView with a LoginWebViewClient. It then clears all cookies, optionally replays the stored
 * session cookie for the login URL, shows a loading dialog with a 20-second timeout, and only then
 * loads the page. Back presses walk the WebView history first. On the first page they call
 * finishLogin, which reports RESULT_OK only when a session cookie is stored in shared preferences.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseActivity
import app.util.LoadingTimeoutRunnable
import app.util.LoadingTimeoutTask
import app.util.LogConfig
import app.ui.detail.listeners.IgnoreResultCallback
import app.ui.detail.listeners.LoginWebViewClient

class InsLoginActivity : BaseActivity() {

    private val TAG = InsLoginActivity::class.java.simpleName

    /**
     * Overwritten in onCreate by the "url" extra, which is null when absent, so this value does
     * not act as a fallback.
     */
    private var loginUrl: String? = "https://www.instagram.com/accounts/login/"
    private var loginWithCookie: Boolean = true

    /**
     * Defaults to true when the extra is missing.
     */
    var isLoginByIns = true

    var loadingDialog: Dialog? = null

    companion object {
        fun start(context: Context, url: String, loginWithCookie: Boolean, isLoginByIns: Boolean) {
            val intent =
                Intent(
                    context,
                    InsLoginActivity::class.java
                )
            intent.putExtra("url", url)
            intent.putExtra("loginWithCookie", loginWithCookie)
            intent.putExtra("isLoginByIns", isLoginByIns)
            context.startActivity(intent)
        }
    }


    /**
     * Only once the WebView has no history left does back end the screen, and it does so through
     * finishLogin so the result is set.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView)?.canGoBack() == true) {
            findViewById<WebView>(R.id.webView)?.goBack()
        } else {
            finishLogin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ins_login)
        loginUrl = intent.getStringExtra("url")
        isLoginByIns = intent.getBooleanExtra("isLoginByIns", true)
        loginWithCookie = intent.getBooleanExtra("loginWithCookie", true)

        // With no URL the layout stays shown, but no WebView is set up, no dialog appears and
        // nothing loads.
        if (loginUrl.isNullOrBlank()) {
            return
        }

        findViewById<WebView>(R.id.webView).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_NO_CACHE
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
        }

        findViewById<WebView>(R.id.webView).setWebViewClient(
            LoginWebViewClient(
                this
            )
        )

        CookieManager.getInstance().apply {
            // Stale cookies are cleared before any stored one is replayed, and the completion
            // callback is ignored.
            removeAllCookies(IgnoreResultCallback.INSTANCE)

            if (loginWithCookie) {
                // For example, a stored "a=1; b=2" is split into "a=1" and " b=2", and each part
                // is set on the login URL separately.
                val saveCookie = getSaveCookies()
                val arrCookie = saveCookie.split(";")
                if (arrCookie.isNotEmpty()) {
                    for (cookie in arrCookie) {
                        setAcceptCookie(true)
                        loginUrl?.apply {
                            setCookie(
                                this, cookie
                            )
                            // Flushing after each cookie writes it to persistent storage before
                            // the page load below.
                            flush()
                        }
                    }
                }
            }
        }


        var loadingDialogStr = resources.getString(R.string.str_loading)
        // The dialog is built on first use and cannot be cancelled by the user. It shows the
        // loading string and is closed by LoadingTimeoutTask after 20000 ms if nothing else closed
        // it first.
        if (loadingDialog == null) {
            loadingDialog =
                Dialog(
                    this,
                    R.style.loading_dialog_style
                ).apply {
                    setContentView(R.layout.dialog_loading)
                    findViewById<TextView>(R.id.tv_loading_des).text = loadingDialogStr
                    setCancelable(false)
                    show()
                    // The Handler is bound to the main thread's looper, so the timeout task runs
                    // on the UI thread.
                    Handler().postDelayed(
                        (LoadingTimeoutTask(this, this@InsLoginActivity)),
                        20000L
                    )
                }
        } else {
            loadingDialog?.apply {
                show()
                Handler().postDelayed(
                    (LoadingTimeoutRunnable(this, this@InsLoginActivity)),
                    20000L
                )
            }
        }


        // Loading last means the replayed cookies and the visible dialog are both in place when
        // the first request goes out.
        findViewById<WebView>(R.id.webView).loadUrl(loginUrl!!)
    }

    // Stored session cookie, or "" when missing, blank or unreadable
    private fun getSaveCookies(): String {
        return try {
            // These are the same preference file and key that finishLogin relies on, and a missing
            // key yields "".
            val cookie = getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                .getString("current_user_cookie", "")
            if (cookie.isNullOrBlank()) "" else cookie
        } catch (e: Exception) {
            val msg = e.toString()
            // Read failures are logged only in debug builds, and the caller just sees "".
            if (LogConfig.isDebug) {
                Log.e(TAG, "$msg | ${Thread.currentThread().name}")
            }
            ""
        }
    }

    /**
     * Without a stored cookie no result is set, so the caller receives the default
     * RESULT_CANCELED.
     */
    fun finishLogin() {
        val cookie = getSaveCookies()

        if (!TextUtils.isEmpty(cookie)) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    /** A loading dialog still showing goes with the screen, and its timeout then finds it closed. */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
