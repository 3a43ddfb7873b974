package com.dralara.storysaverforinstagram

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.TextView
import app.util.SaveAccountUtils
import com.dralara.storysaverforinstagram.mvvm.ui.activity.MainActivity
import com.dralara.storysaverforinstagram.mvvm.ui.activity.SplashActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start, not a test (surefire runs only *Test): `mvn -B -Prun process-test-classes`.
 * It plays the host: runs the media-service stand-in and points the app at it, plays the part of
 * an earlier sign-in (the login page's session cookies, as a WebView would leave them, stored by
 * the app's own SaveAccountUtils), then starts the app from the manifest's launcher intent, lets
 * the splash hand over to the main screen, prints the view tree and writes a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchMain {
    @get:Rule
    val service = MediaServiceRule()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val login = "https://www.instagram.com/"
        CookieManager.getInstance().setCookie(login, "ds_user_id=1001")
        CookieManager.getInstance().setCookie(login, "sessionid=s1001")
        SaveAccountUtils.handleLoginCookie(app, login, true, object : SaveAccountUtils.LoginCallBack {
            override fun invoke(enumLoginPage: SaveAccountUtils.EnumLoginPage, loginFailed: Boolean) {}
        })

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        settle(Duration.ofSeconds(1))
        val next: Intent = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        settle(Duration.ofSeconds(2))
        println("LaunchMain: ${splash.javaClass.simpleName} -> ${main.javaClass.simpleName}")
        val root = main.window.decorView
        dump(root, 0)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("launch.png", "target/screenshots/launch.png")).apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("LaunchMain: screenshot ${out.absolutePath}")
    }

    /** Lets the main looper's clock run on while the network and Glide answer on their threads. */
    private fun settle(time: Duration) {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(time.dividedBy(20))
            Thread.sleep(50)
        }
    }

    private fun dump(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE || depth > 14) return
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val id = if (view.id != View.NO_ID) try { " #" + view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        println("  ".repeat(depth) + view.javaClass.simpleName + id + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }
}
