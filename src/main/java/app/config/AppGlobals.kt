package app.config

import com.dralara.storysaverforinstagram.db.DataEntity
import com.dralara.storysaverforinstagram.mvvm.model.bean.BaseRequestEntity

object AppGlobals {

    var initialized = false
    var baseRequest = BaseRequestEntity()//基础参数
    /**
     * Shared mutable list. queryVideoAndPhotoFromDB sorts a copy, never this list itself.
     */
    var downloadList = ArrayList<DataEntity>()

    val privacyPolicyUrl: String
        get() {
            return "http://privacy-host.example/privacy/VideoDownloader_Privacy_Policy.html"
        }

}
