package app.ui.detail.listeners

import android.webkit.WebView
import android.webkit.WebViewClient
import com.dralara.storysaverforinstagram.mvvm.ui.activity.InsLoginActivity
import app.util.SaveAccountUtils
import app.event.MessageEvent
import org.greenrobot.eventbus.EventBus

/** Passes each finished page to the login handler and dismisses the loading dialog. */
internal class LoginWebViewClient(
    private val activity: InsLoginActivity,
) : WebViewClient() {

    /**
     * Runs for every finished page, with a possibly null url, and the login handler sees it before
     * the loading dialog is dismissed.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        SaveAccountUtils.handleLoginCookie(
            activity,
            url,
            activity.isLoginByIns,
            object : SaveAccountUtils.LoginCallBack {
                // false only after the account is stored: the login screens close on 10016 and Home
                // reloads.
                override fun invoke(enumLoginPage: SaveAccountUtils.EnumLoginPage, loginFailed: Boolean) {
                    if (!loginFailed) {
                        EventBus.getDefault().post(MessageEvent(10016, null))
                        activity.finishLogin()
                    }
                }
            },
        )
        super.onPageFinished(view, url)
        activity.loadingDialog?.dismiss()
    }

    /**
     * Returning true after loading the url here keeps every navigation inside this WebView.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
