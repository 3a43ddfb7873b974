package app.ui.detail.listeners

import android.webkit.WebView
import android.webkit.WebViewClient
import com.dralara.storysaverforinstagram.mvvm.ui.activity.WebViewActivity

/** Dismisses the loading dialog when a page finishes and keeps navigation inside the WebView. */
internal class WebViewPageClient(
    private val activity: WebViewActivity,
) : WebViewClient() {

    /**
     * The loading dialog is dismissed after every finished page, not only the first.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        activity.loadingDialog?.dismiss()
    }

    /**
     * Returning true after loading the url here keeps links inside this WebView.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
