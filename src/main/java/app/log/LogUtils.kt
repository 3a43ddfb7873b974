package app.log

import android.os.Bundle
import android.util.Log
import app.event.MessageEvent
import app.util.LogConfig
import org.greenrobot.eventbus.EventBus

/**
 * Debug-log and event helpers shared by the whole app. The builders join a message and its
 * separator; the log calls write it with the current thread's name. Callers check the debug
 * flag (LogConfig) before they log.
 */
object LogUtils {
    private const val TAG = "LogUtils"

    @JvmStatic
    val isDebug: Boolean
        get() = LogConfig.enabled

    /** A builder that starts with the given text. */
    @JvmStatic
    fun builder(text: String?): StringBuilder = StringBuilder().append(text)

    @JvmStatic
    fun newBuilder(text: String?): StringBuilder = builder(text)

    @JvmStatic
    fun message(text: String?): StringBuilder = builder(text)

    /** The message followed by its separator, ready for one of the log calls. */
    @JvmStatic
    fun concat(message: Any?, separator: String?): StringBuilder = builder(message.toString()).append(separator)

    @JvmStatic
    fun concat(message: String?, number: Int): String = message + number

    @JvmStatic
    fun append(message: String?, separator: String?): StringBuilder = concat(message, separator)

    @JvmStatic
    fun buildMessage(message: String?, separator: String?): StringBuilder = concat(message, separator)

    @JvmStatic
    fun join(message: String?, separator: String?): StringBuilder = concat(message, separator)

    @JvmStatic
    fun format(message: String?, separator: String?): StringBuilder = concat(message, separator)

    @JvmStatic
    fun appendToString(builder: StringBuilder, value: Any?, suffix: String?): String =
        builder.append(value).append(suffix).toString()

    /** Writes the message with the current thread's name; the first argument names the caller. */
    @JvmStatic
    fun log(caller: String?, message: CharSequence?) {
        Log.e(TAG, message.toString() + Thread.currentThread().name)
    }

    @JvmStatic
    fun append(caller: String?, message: StringBuilder) = log(caller, message)

    @JvmStatic
    fun logWithThread(caller: String?, message: CharSequence?) = log(caller, message)

    @JvmStatic
    fun appendThreadAndLog(caller: String?, message: CharSequence?) = log(caller, message)

    @JvmStatic
    fun LogE(caller: String?, message: CharSequence?) = log(caller, message)

    @JvmStatic
    fun print(caller: String?, message: CharSequence?) = log(caller, message)

    /** An error line, written only while debugging is on. */
    @JvmStatic
    fun e(tag: String?, message: String?) {
        if (isDebug) Log.e(tag ?: TAG, message.toString())
    }

    /** Posts the event of this code, with its bundle, on the given bus. */
    @JvmStatic
    fun postEvent(code: Int, bundle: Bundle?, bus: EventBus) {
        bus.post(MessageEvent(code, bundle))
    }

    @JvmStatic
    fun sendEvent(code: Int, bundle: Bundle?, bus: EventBus) = postEvent(code, bundle, bus)

    @JvmStatic
    fun report(code: Int, bundle: Bundle?, bus: EventBus) = postEvent(code, bundle, bus)
}
