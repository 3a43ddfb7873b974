/*
 * Interceptor that fails fast with ConnectException when offline and otherwise gives each request
 * the User-Agent string RetrofitClient builds.
 */
package app.video.network

import com.dralara.storysaverforinstagram.app.VideoDownApplication
import common.util.CodecUtils
import java.net.ConnectException
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!CodecUtils.isNetworkAvailable(VideoDownApplication.getAppContext())) {
            throw ConnectException("No Network Available!")
        }
        val request = chain.request()
        val builder = request.newBuilder()
        // Removing first leaves exactly one User-Agent header, since addHeader appends rather than
        // replaces.
        builder.removeHeader("User-Agent")
        builder.addHeader("User-Agent", RetrofitClient.instance.getUserAgent())
        return  chain.proceed(builder.build())
    }
}
