/*
 * On each click, refreshes AppGlobals.ConfigHelper and opens WebViewActivity with the privacy
 * policy page passed as the "url" extra.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.view.View
import app.config.AppGlobals
import com.dralara.storysaverforinstagram.mvvm.ui.activity.WebViewActivity

class PrivacyPolicyClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(activity, WebViewActivity::class.java)
        AppGlobals.ConfigHelper.refresh()
        intent.putExtra("url", "http://files.example/privacy/Privacy_Policy.html")
        activity.startActivity(intent)
    }

}
