/*
 * Retrofit endpoint for tag details through the GraphQL query URL.
 */
package app.video.network.api

import com.dralara.storysaverforinstagram.mvvm.model.bean.TagDetailBean
import retrofit2.http.GET
import retrofit2.http.Query

interface TagDetailApi {

    /**
     * Absolute URL, so the base host is ignored; queryHash and variables go out as encoded query
     * parameters.
     */
    @GET("https://www.instagram.com/graphql/query/")
    suspend fun getTagDetail(@Query("query_hash") queryHash: String,
                             @Query("variables") variables: String): TagDetailBean

}
