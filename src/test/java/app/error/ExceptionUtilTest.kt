/*
 * Checks how ExceptionUtil.toResultBean turns failures into a result code and message. An HTTP
 * error uses retCode and retMsg from its JSON body, or falls back to the HTTP status and a fixed
 * message when the body has none. Other exceptions get fixed codes by their type.
 */
package app.error

import com.google.gson.JsonParseException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

class ExceptionUtilTest {
    /**
     * Builds a Retrofit HttpException with the given status and JSON body, without any network
     * call.
     */
    private fun httpError(code: Int, body: String) =
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    @Test
    fun httpErrorsTakeTheServersMessageElseTheStatus() {
        val fromBody = ExceptionUtil.toResultBean(httpError(400, """{"retCode":7,"retMsg":"bad cursor"}"""))
        assertEquals(7, fromBody.retCode)
        assertEquals("bad cursor", fromBody.retMsg)

        val fromStatus = ExceptionUtil.toResultBean(httpError(500, ""))
        assertEquals(500, fromStatus.retCode)
        assertEquals("网络连接超时", fromStatus.retMsg)
    }

    @Test
    fun otherFailuresMapToFixedCodes() {
        assertEquals(1001, ExceptionUtil.toResultBean(JsonParseException("x")).retCode)
        assertEquals(1003, ExceptionUtil.toResultBean(ConnectException("x")).retCode)
        assertEquals(1002, ExceptionUtil.toResultBean(SocketTimeoutException("x")).retCode)
        assertEquals(1000, ExceptionUtil.toResultBean(IllegalStateException("x")).retCode)
    }
}
