/*
 * Retrofit endpoint that returns a FollowingBean for the accounts a given user follows.
 */
package app.video.network.api

import com.dralara.storysaverforinstagram.mvvm.model.bean.FollowingBean
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FollowingApi {

    /**
     * Relative path, so it resolves against the Retrofit base; maxId is sent as the max_id query
     * parameter.
     */
    @GET("api/v1/friendships/{userId}/following/")
    suspend fun getFollowing(@Path("userId") userId: Long, @Query("max_id") maxId: String): FollowingBean

}
