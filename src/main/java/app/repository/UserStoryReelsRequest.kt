/*
 * Fetches highlight reels detail through HighlightApi and returns only the items list of the first
 * reels_media entry.
 */
package app.repository

import app.video.network.RetrofitClient
import app.video.network.api.HighlightApi

/**
 * A null at any step or an empty reels_media list yields null. takeUnless stops get(0) from
 * throwing on an empty list.
 */
internal suspend fun getUserStoryReelsDetailInfo(variables: String) = RetrofitClient.getInstance()
        .create(HighlightApi::class.java)
        .getHighlightReelsDetail("f455598773da838d763d2ebad0eb658b", variables)
        .let { bean ->
            bean?.data?.reels_media
                    ?.takeUnless { it.isEmpty() }
                    ?.get(0)
                    ?.items
        }
