package app.ui.detail.listeners

import android.webkit.ValueCallback

/** Ignores the boolean result of a WebView callback. */
internal class IgnoreResultCallback<T> : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) = Unit

    /**
     * The callback holds no state, so one shared instance serves every caller.
     */
    companion object {
        @JvmField
        val INSTANCE = IgnoreResultCallback<Any?>()
    }
}
