/*
 * Groups media lookups in one object: two members forward to this package's search and tag
 * functions, and two fetch a single media entry by shortcode through MediaApi.
 */
package app.repository

import app.video.network.RetrofitClient
import app.video.network.api.MediaApi
import com.google.gson.Gson
import com.dralara.storysaverforinstagram.mvvm.model.bean.MediaBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.MediaDetailInfoBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.MediaDetailInfoVariablesParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object MediaRepository {
    /**
     * The package qualifier is needed because an unqualified call would resolve to this member
     * itself and recurse without end.
     */
    suspend fun getSearchInfo(query: String) = app.repository.getSearchInfo(query)

    suspend fun getTagDetailInfo(variables: String) = app.repository.getTagDetailInfo(variables)

    /**
     * A null or blank shortcode returns null without any request.
     */
    suspend fun getMediaDetailInfo(shortcode: String?): MediaDetailInfoBean? {
        if (shortcode.isNullOrBlank()) return null
        val params = MediaDetailInfoVariablesParams()
        params.shortcode = shortcode

        // The params object is sent as a JSON string in the variables argument, next to a fixed
        // string constant.
        val variablesJson = Gson().toJson(params)

        // Only these two shortcode lookups move the request onto the IO dispatcher.
        return withContext(Dispatchers.IO) {
            RetrofitClient.getInstance()
                .create(MediaApi::class.java)
                .getMediaDetail("552bb33f4e58c7805d13d4f95da7d3a1", variablesJson)
        }
    }

    suspend fun getMediaInfo(shortcode: String?): MediaBean? {
        if (shortcode.isNullOrBlank()) return null
        return withContext(Dispatchers.IO) {
            RetrofitClient.getInstance()
                .create(MediaApi::class.java)
                .getMediaByShortCode(shortcode)
        }
    }
}
