/*
 * Retrofit endpoints for one user's profile, feed, IGTV, reels and stories. The info and feed
 * calls use relative paths resolved against the client's base and take a numeric user id. The
 * other three share one absolute GraphQL URL and differ only in the queryHash and variables passed
 * in and the bean each is decoded into.
 */
package app.video.network.api

import com.dralara.storysaverforinstagram.mvvm.model.bean.UserDetailReelsBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserFeedBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserIGTVBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserInfoBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserStoryBean
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {

    /**
     * userId is written into the path as a Long.
     */
    @GET("api/v1/users/{userId}/info/")
    suspend fun getUserInfo(@Path("userId") userId: Long): UserInfoBean

    /**
     * Relative like getUserInfo; maxId is sent as the max_id query parameter.
     */
    @GET("api/v1/feed/user/{userId}/")
    suspend fun getUserFeed(@Path("userId") userId: Long, @Query("max_id") maxId: String): UserFeedBean

    /**
     * Absolute URL, so the base host is ignored; the caller supplies the hash and variables
     * string.
     */
    @GET("https://www.instagram.com/graphql/query/")
    suspend fun getUserIgtv(@Query("query_hash") queryHash: String, @Query("variables") variables: String): UserIGTVBean

    @GET("https://www.instagram.com/graphql/query/")
    suspend fun getUserReels(@Query("query_hash") queryHash: String, @Query("variables") variables: String): UserDetailReelsBean

    /**
     * Same URL as getUserIgtv and getUserReels, decoded into UserStoryBean instead.
     */
    @GET("https://www.instagram.com/graphql/query/")
    suspend fun getUserStory(@Query("query_hash") queryHash: String,
                             @Query("variables") variables: String): UserStoryBean
}
