/*
 * Fetches a user's reels through UserApi with a fixed constant and caller-supplied variables.
 */
package app.repository

import app.video.network.RetrofitClient
import app.video.network.api.UserApi

internal suspend fun getUserDetailReelsInfo(variables: String) = RetrofitClient.getInstance()
        .create(UserApi::class.java)
        .getUserReels("d4d88dc1500312af6f937f7b804c68c3", variables)
