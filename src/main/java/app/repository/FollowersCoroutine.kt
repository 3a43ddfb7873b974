/*
 * Fetches the accounts the current user follows by reading the saved user id from the
 * video_download_info preferences and, when one is found, asking FollowingApi for that user's
 * list.
 */
package app.repository

import android.content.Context
import app.util.LogConfig as AppConfig
import app.video.network.RetrofitClient
import app.video.network.api.FollowingApi
import com.dralara.storysaverforinstagram.mvvm.model.bean.User

object FollowersCoroutine {

    suspend fun getFollowers(context: Context?): List<User>? {

            // A null context, a missing key or a read error all give 0, which counts as no user
            // and ends the call with null.
            val userId = try {
                context?.getSharedPreferences(
                    "video_download_info",
                    Context.MODE_PRIVATE
                )?.getLong("current_user_id", 0L) ?: 0L
            } catch (e: Exception) {
                val message = e.toString()
                if (AppConfig.isDebug) {
                    // debug log text; it is built but not written anywhere
                    "$message | ${Thread.currentThread().name}"
                }
                0L
            }
            if (userId == 0L) return null
            val followingApi = RetrofitClient.instance.getRetrofit().create(FollowingApi::class.java)
            // The result is null when either the response or its users list is null.
            val response = followingApi.getFollowing(userId, "")
            return response?.users
    }
}
