/*
 * Maps any Throwable from a request into a ResultBean of code and message. An HTTP error first
 * tries to parse the server's error body as JSON into the bean, then falls back to the status code
 * with a fixed message. Parse errors get the fixed code 1001, connect and SSL handshake errors
 * 1003, socket timeouts 1002, and anything else 1000. ViewModelExtensions calls it from both its
 * catch block and its coroutine exception handler.
 */
package app.error

import android.text.TextUtils
import app.util.LogConfig as AppConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import retrofit2.HttpException

object ExceptionUtil {

    val TAG = ExceptionUtil::class.java.simpleName

    fun toResultBean(e: Throwable): ResultBean {
        // Starts as an empty bean, with code 0 and a null message, so a missing or unreadable
        // error body falls through to the status-code step.
        var resultBean: ResultBean = ResultBean()
        if (e is HttpException) {
            try {
                val errorResponseJson = e.response()?.errorBody()?.string()

                // A blank body skips parsing. A body that fails to parse is caught below and
                // leaves the default bean, whose retMsg is null.
                if (!errorResponseJson.isNullOrBlank()) {
                    resultBean = Gson().fromJson(errorResponseJson, ResultBean::class.java)
                }
            } catch (exception: Exception) {
                e.toString()
            }

            // This only runs when the body supplied no message. For example, a 500 with an empty
            // body yields retCode 500 and the fixed text, while a body carrying its own retMsg
            // keeps its own retCode too.
            if (TextUtils.isEmpty(resultBean.retMsg)) {
                when (e.code()) {
                    404 -> {
                        resultBean.retCode = e.code()
                        resultBean.retMsg = "网络连接超时"
                    }
                    else -> {
                        resultBean.retCode = e.code()
                        resultBean.retMsg = "网络连接超时"
                    }
                }
            }
        } else if (e is JsonParseException
                || e is JSONException
                || e is ParseException
        ) {
            // 均视为解析错误
            resultBean = ResultBean(1001, "解析错误")
        } else if (e is ConnectException
                || e is SSLHandshakeException
        ) {
            // 均视为网络错误
            resultBean = ResultBean(1003, " 网络连接超时")
        } else if (e is SocketTimeoutException) {
            // 均视为网络错误
            resultBean = ResultBean(1002, " 网络连接超时")
        } else {
            // 未知错误
            resultBean = ResultBean(1000, "网络连接超时")
        }
        val exceptionMessage = e.toString()
        if (AppConfig.isDebug) {
            // debug log text; it is built but not written anywhere
            "$exceptionMessage | ${Thread.currentThread().name}"
        }
        val resultMessage = resultBean.toString()
        if (AppConfig.isDebug) {
            // debug log text; it is built but not written anywhere
            "$resultMessage | ${Thread.currentThread().name}"
        }
        return resultBean
    }
}
