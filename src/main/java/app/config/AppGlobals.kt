package app.config

import com.dralara.storysaverforinstagram.db.DataEntity
import com.dralara.storysaverforinstagram.mvvm.model.bean.BaseRequestEntity

object AppGlobals {

    @JvmField
    var initialized = false

    var isApplyVip = false
    var baseRequest = BaseRequestEntity()//基础参数
    val baseRequestEntity get() = baseRequest
    /**
     * Shared mutable list. queryVideoAndPhotoFromDB sorts a copy, never this list itself.
     */
    var downloadList = ArrayList<DataEntity>()

    val privacyPolicyUrl: String
        get() {
            return "http://privacy-host.example/privacy/VideoDownloader_Privacy_Policy.html"
        }

    /** The app's settings that web pages depend on; nothing in them needs reloading yet. */
    object ConfigHelper {
        val instance get() = this

        fun refresh() {}
    }

}
