package app.error

/**
 * Failure code and message, kept mutable so ExceptionUtil can fill them in.
 */
class ResultBean(var retCode: Int = 0,
                 var retMsg: String? = null) {

    override fun toString(): String {
        return "ResultBean(retCode=$retCode, retMsg=$retMsg)"
    }
}
