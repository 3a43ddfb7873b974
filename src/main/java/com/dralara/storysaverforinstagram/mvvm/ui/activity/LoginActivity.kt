/*
 * Login entry screen with two buttons, Instagram and Facebook. Both open InsLoginActivity on the
 * same Instagram login URL and differ only in the isLoginByIns flag. The loginWithCookie flag from
 * the intent is passed through to it. With isAutoLogin set, the web login opens at once. The
 * screen listens on EventBus while alive and closes on event code 10016, first starting
 * MainActivity when it is the task root.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseActivity
import app.analytics.EventLogger
import app.event.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity(), View.OnClickListener {

    private val TAG = LoginActivity::class.java.simpleName

    private var loginWithCookie: Boolean = true
    private var isAutoLogin: Boolean = false

    companion object {
        /**
         * A null context silently starts nothing.
         */
        fun start(context: Context?, loginWithCookie: Boolean, isAutoLogin: Boolean) {
            val intent =
                Intent(
                    context,
                    LoginActivity::class.java
                )
            intent.putExtra("loginWithCookie", loginWithCookie)
            intent.putExtra("isAutoLogin", isAutoLogin)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the app already has a task and the launcher starts this screen again with MAIN and
        // LAUNCHER, it finishes at once so the existing task comes forward instead.
        if (!this.isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action == Intent.ACTION_MAIN
        ) {
            finish()
            return
        }

        setContentView(R.layout.activity_login)
        if (intent.action == Intent.ACTION_SEND && intent.type != null) {
            intent.getStringExtra(Intent.EXTRA_TEXT)
        }

        // When the extras are missing, cookies are replayed and auto login is off.
        loginWithCookie = intent.getBooleanExtra("loginWithCookie", true)
        isAutoLogin = intent.getBooleanExtra("isAutoLogin", false)

        // Registration happens only after the launcher check, so a screen that finished early
        // never subscribes.
        EventBus.getDefault().register(this)
        findViewById<LinearLayout>(R.id.llLoginIns).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llLoginFacebook).setOnClickListener(this)

        // Auto login opens the web login on top of this screen right away. This screen stays
        // underneath to receive the 10016 event.
        if (isAutoLogin) {
            InsLoginActivity.start(
                this@LoginActivity,
                "https://www.instagram.com/accounts/login/",
                loginWithCookie,
                true
            )
        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llLoginIns -> {
                EventLogger.getInstance(this)
                    .apply {
                        logEvent("LOG_IN_CLICK_INS", "登录页点击INS登录")
                    }
                InsLoginActivity.start(
                    this@LoginActivity,
                    "https://www.instagram.com/accounts/login/",
                    loginWithCookie,
                    true
                )
            }
            // The Facebook choice uses the same Instagram URL and differs only in passing
            // isLoginByIns as false.
            R.id.llLoginFacebook -> {
                EventLogger.getInstance(this)
                    .apply {
                        logEvent("LOG_IN_CLICK_FB", "登录页点击FB登录")
                    }
                InsLoginActivity.start(
                    this@LoginActivity,
                    "https://www.instagram.com/accounts/login/",
                    loginWithCookie,
                    false
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The screen unregisters after super.onDestroy, so no further events reach it.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Delivered on the main thread. Only code 10016 closes this screen; other codes are ignored.
     * A log out finished the main screen before it opened this one: the new session opens it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventMessage: MessageEvent) {
        if (eventMessage.code == 10016) {
            if (isTaskRoot) MainActivity.start(this, null)
            finish()
        }
    }

}
