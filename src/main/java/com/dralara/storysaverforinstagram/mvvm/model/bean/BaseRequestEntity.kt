package com.dralara.storysaverforinstagram.mvvm.model.bean

/** The request parameters every call shares: the UI language goes into the User-Agent. */
class BaseRequestEntity {
    var lang: String? = null
}
