package app.video.network

import android.os.Build
import com.google.gson.Gson
import app.config.AppGlobals
import app.util.LogConfig
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient private constructor() {

    companion object {
        val instance = RetrofitClient()

        val TAG = RetrofitClient::class.java.simpleName
        lateinit var retrofit: Retrofit

        /**
         * Runs once when the companion is first used. Every API interface shares this one Retrofit
         * and client.
         */
        init {
            val client = try {
                val builder = OkHttpClient.Builder()
                // Order matters: UserAgentInterceptor runs before CookieInterceptor. Both throw
                // when offline, so the first check ends the chain.
                builder.addInterceptor(UserAgentInterceptor())
                builder.addInterceptor(CookieInterceptor())
                builder.retryOnConnectionFailure(true)
                builder.connectTimeout(40, TimeUnit.SECONDS)
                builder.readTimeout(40L, TimeUnit.SECONDS)
                builder.writeTimeout(40L, TimeUnit.SECONDS)
                // Keeps up to 32 idle connections, each for at most 5 minutes.
                builder.connectionPool(ConnectionPool(32, 5, TimeUnit.MINUTES))
                builder.build()
            } catch (e: Exception) {
                val message: String? = e.toString()
                if (LogConfig.isDebug && message != null) {
                    // Builds the debug log line; nothing is printed.
                    "$TAG: $message | ${Thread.currentThread().name}"
                }
                null
            }
            retrofit = Retrofit.Builder()
                    .baseUrl("https://i.instagram.com/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(Gson()))
                    .build()
        }

    }

    fun getUserAgent(): String {
        // Throws NullPointerException if AppGlobals.baseRequest is unset when the first request
        // runs.
        return "Instagram 10.8.0 Android (18/4.3; 320dpi; 720x1280;${Build.BRAND} ; HM 1SW; armani; qcom;${AppGlobals.baseRequest!!.lang})"
    }

}
