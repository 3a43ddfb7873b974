/*
 * Every getter here reads the one mutable enabled flag, so setting it switches all of them.
 */
package app.util

object LogConfig {
    @JvmField
    var enabled = false

    val isDebug: Boolean get() = enabled

    val debug: Boolean get() = enabled

    val isEnable: Boolean get() = enabled

    val DEBUG: Boolean get() = enabled

    val logEnabled: Boolean get() = enabled
}
