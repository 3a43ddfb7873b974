/*
 * Retrofit endpoint for top search results.
 */
package app.video.network.api

import com.dralara.storysaverforinstagram.mvvm.model.bean.SearchBean
import java.util.HashMap
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface SearchApi {

    /**
     * Each map entry becomes its own query parameter, with its value converted to a string.
     */
    @GET("https://www.instagram.com/web/search/topsearch/")
    suspend fun searchTopics(@QueryMap map: HashMap<String, Any>): SearchBean

}
