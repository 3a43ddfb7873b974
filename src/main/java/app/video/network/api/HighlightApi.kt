/*
 * Retrofit endpoint that fetches highlight reel details through the GraphQL query URL.
 */
package app.video.network.api

import com.dralara.storysaverforinstagram.mvvm.model.bean.HighLightReelsDetailBean
import retrofit2.http.GET
import retrofit2.http.Query

interface HighlightApi {

    /**
     * An absolute URL, so the Retrofit base host is ignored; Retrofit URL-encodes both query
     * values.
     */
    @GET("https://www.instagram.com/graphql/query/")
    suspend fun getHighlightReelsDetail(@Query("query_hash") queryHash : String,
                           @Query("variables") variables : String) : HighLightReelsDetailBean
}
