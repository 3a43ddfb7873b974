package com.dralara.storysaverforinstagram

import android.os.Looper
import app.video.network.RetrofitClient
import mediaservice.MediaServiceStandIn
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Runs the main looper while other threads answer, until [done]; fails with [message] after ten seconds. */
fun idleUntil(message: () -> String = { "timed out" }, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        if (System.currentTimeMillis() >= deadline) fail(message())
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The media-service stand-in, started for each test and pointed at by RetrofitClient.BASE_URL_PROPERTY. */
class MediaServiceRule : ExternalResource() {
    private lateinit var service: MediaServiceStandIn
    val url get() = service.url

    override fun before() {
        service = MediaServiceStandIn().start()
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, service.url)
    }

    override fun after() {
        service.shutdown()
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY)
    }
}
