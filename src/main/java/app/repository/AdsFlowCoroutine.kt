/*
 * Starts ad setup through AdsInitUtil only when its shared flag is unset, setting the flag before
 * initAllAds runs so that later calls return without repeating it.
 */
package app.repository

import android.content.Context
import android.os.Handler
import com.dralara.storysaverforinstagram.ads.AdsInitUtil

object AdsFlowCoroutine {

    //初始化广告的流程
    suspend fun initAds(context: Context,handler: Handler) {
        if (!AdsInitUtil.is_ads_init) {
            AdsInitUtil.is_ads_init = true
            AdsInitUtil.initAllAds(context, handler)
        }
    }
}
