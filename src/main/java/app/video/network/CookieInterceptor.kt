/*
 * OkHttp interceptor that attaches the stored user cookie to each outgoing request and refuses to
 * send it when the device reports no network. The cookie is read from app preferences on every
 * call, so a newly stored cookie applies to the next request without rebuilding the client.
 */
package app.video.network

import android.content.Context
import android.text.TextUtils
import com.dralara.storysaverforinstagram.app.VideoDownApplication
import app.util.LogConfig
import common.util.CodecUtils
import java.net.ConnectException
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = request.newBuilder()
        // Any exception while reading preferences yields an empty cookie, so the request still
        // goes out, just without the header.
        val cookie = try {
            val preferences = VideoDownApplication.getAppContext()?.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
            val currCookie = preferences?.getString("current_user_cookie", "")
            // A missing or blank stored value collapses to an empty string, which the header step
            // below treats as no cookie.
            if (currCookie.isNullOrBlank()) "" else currCookie
        } catch (e: Exception) {
            val message: String? = e.toString()
            if (LogConfig.isDebug && message != null) {
                // Builds the debug log line; nothing is printed.
                "$message | ${Thread.currentThread().name}"
            }
            ""
        }
        if (!TextUtils.isEmpty(cookie)) {
            newRequest.addHeader("Cookie", cookie)
        }
        // The network check runs after the header is set but before proceed; offline, a
        // ConnectException is thrown instead of a response.
        if (CodecUtils.isNetworkAvailable(VideoDownApplication.getAppContext())) {
            return chain.proceed(newRequest.build())
        } else {
            throw ConnectException("No Network Available!")
        }
    }
}
