/*
 * Builds a search request map from two fixed entries plus the caller's query, with reels included,
 * and sends it through SearchApi.searchTopics.
 */
package app.repository

import app.video.network.RetrofitClient
import app.video.network.api.SearchApi

internal suspend fun getSearchInfo(query: String) = HashMap<String, Any>()
        .apply {
            put("context", "blended")
            put("query", query)
            put("include_reel", true)
        }
        .let { params ->
            RetrofitClient.getInstance()
                    .create(SearchApi::class.java)
                    .searchTopics(params)
        }
