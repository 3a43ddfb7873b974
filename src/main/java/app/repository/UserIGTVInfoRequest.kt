/*
 * Fetches a user's IGTV data through UserApi with a fixed constant and caller-supplied variables.
 */
package app.repository

import app.video.network.RetrofitClient
import app.video.network.api.UserApi

internal suspend fun getUserIGTVInfo(variables: String) = RetrofitClient.getInstance()
        .create(UserApi::class.java)
        .getUserIgtv("bc78b344a68ed16dd5d7f264681c4c76", variables)
