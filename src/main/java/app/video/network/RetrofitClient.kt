/*
 * Builds the shared Retrofit instance that the API interfaces in this package are meant to be
 * created from. It is built in the companion's init block, around one OkHttp client whose
 * interceptors run in order: base redirect, User-Agent, then cookie. Relative paths resolve
 * against the i.instagram.com base, while absolute URLs in the interfaces keep their own host
 * unless the redirect property is set.
 */
package app.video.network

import android.os.Build
import com.google.gson.Gson
import app.config.AppGlobals
import app.util.LogConfig
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient private constructor() {

    companion object {
        val instance = RetrofitClient()

        val TAG = RetrofitClient::class.java.simpleName
        lateinit var retrofit: Retrofit

        /**
         * The setting (a system property) that points every request, relative or absolute, at another
         * base, e.g. a stand-in at http://127.0.0.1:8080; unset, the code's own hosts stay.
         */
        const val BASE_URL_PROPERTY = "media.service.url"

        /**
         * Renamed on the JVM because the getter of instance already has the signature
         * getInstance().
         */
        @JvmName("retrofitInstance")
        fun getInstance(): Retrofit = retrofit

        init {
            val client = try {
                val builder = OkHttpClient.Builder()
                // Each request goes to the base BASE_URL_PROPERTY names, when it is set.
                builder.addInterceptor { chain ->
                    val base = System.getProperty(BASE_URL_PROPERTY)?.toHttpUrlOrNull()
                    val request = chain.request()
                    chain.proceed(if (base == null) request else request.newBuilder().url(request.url.newBuilder()
                            .scheme(base.scheme).host(base.host).port(base.port).build()).build())
                }
                // UserAgentInterceptor calls back into instance.getUserAgent, so
                // AppGlobals.baseRequest must be set before the first request.
                builder.addInterceptor(UserAgentInterceptor())
                builder.addInterceptor(CookieInterceptor())
                builder.retryOnConnectionFailure(true)
                builder.connectTimeout(40, TimeUnit.SECONDS)
                builder.readTimeout(40L, TimeUnit.SECONDS)
                builder.writeTimeout(40L, TimeUnit.SECONDS)
                // Keeps up to 32 idle connections, each evicted after 5 idle minutes.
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
            // Built in the same init block, so retrofit is assigned before getInstance or
            // getRetrofit can be reached.
            retrofit = Retrofit.Builder()
                    .baseUrl("https://i.instagram.com/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(Gson()))
                    .build()
        }

    }

    fun getRetrofit(): Retrofit = retrofit

    fun getUserAgent(): String {
        // Inserts the device's Build.BRAND and the language from AppGlobals.baseRequest; the !!
        // throws if baseRequest is still null.
        return "Instagram 10.8.0 Android (18/4.3; 320dpi; 720x1280;${Build.BRAND} ; HM 1SW; armani; qcom;${AppGlobals.baseRequest!!.lang})"
    }

}
