/*
 * Fetches a user's story data through UserApi, using the same constant as the highlight reels
 * request.
 */
package app.repository

import app.video.network.RetrofitClient
import app.video.network.api.UserApi

internal suspend fun getUserStoryInfo(variables: String) = RetrofitClient.getInstance()
        .create(UserApi::class.java)
        .getUserStory("f455598773da838d763d2ebad0eb658b", variables)
