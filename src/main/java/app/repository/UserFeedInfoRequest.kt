/*
 * Requests a user's feed from UserApi by numeric user id and cursor string.
 */
package app.repository

import app.video.network.RetrofitClient
import app.video.network.api.UserApi

internal suspend fun getUserFeedInfo(userId: Long, cursor: String) = RetrofitClient.getInstance()
        .create(UserApi::class.java)
        .getUserFeed(userId, cursor)
