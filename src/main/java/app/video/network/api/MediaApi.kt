/*
 * Retrofit endpoints for a single media item, fetched either by short code or through a GraphQL
 * query.
 */
package app.video.network.api

import com.dralara.storysaverforinstagram.mvvm.model.bean.MediaBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.MediaDetailInfoBean
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MediaApi {

    /**
     * The fixed ?__a=1 stays part of the URL while Retrofit encodes shortCode into the path
     * segment.
     */
    @GET("https://www.instagram.com/tv/{shortCode}/?__a=1")
    suspend fun getMediaByShortCode(@Path("shortCode") shortCode: String): MediaBean

    /**
     * Only the queryHash and variables arguments distinguish this call from the other GraphQL
     * calls to the same URL.
     */
    @GET("https://www.instagram.com/graphql/query/")
    suspend fun getMediaDetail(@Query("query_hash") queryHash: String,
                               @Query("variables") variables: String): MediaDetailInfoBean
}
