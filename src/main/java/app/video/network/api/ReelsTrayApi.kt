/*
 * Retrofit endpoint that fetches the story tray, with no parameters beyond the client's headers.
 */
package app.video.network.api

import com.dralara.storysaverforinstagram.mvvm.model.bean.HomeStoryBean
import retrofit2.http.GET

interface ReelsTrayApi {

    @GET("api/v1/feed/reels_tray/")
    suspend fun getReelsTray(): HomeStoryBean

}
