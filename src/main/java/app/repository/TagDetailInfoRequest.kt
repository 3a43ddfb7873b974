/*
 * Fetches tag detail through TagDetailApi, passing a fixed string constant and the caller's
 * variables string unchanged.
 */
package app.repository

import app.video.network.RetrofitClient
import app.video.network.api.TagDetailApi

internal suspend fun getTagDetailInfo(variables: String) = RetrofitClient.getInstance()
        .create(TagDetailApi::class.java)
        .getTagDetail("7dabc71d3e758b1ec19ffb85639e427b", variables)
