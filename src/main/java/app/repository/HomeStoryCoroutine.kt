/*
 * Requests the reels tray from ReelsTrayApi through the shared Retrofit client, creating the
 * service proxy anew on each call.
 */
package app.repository

import app.video.network.RetrofitClient
import app.video.network.api.ReelsTrayApi

object HomeStoryCoroutine {

    suspend fun getHomeStoryInfo() =
        RetrofitClient.instance.getRetrofit().create(ReelsTrayApi::class.java).getReelsTray()
}
