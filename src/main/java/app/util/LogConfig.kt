package app.util

object LogConfig {
    /**
     * Off by default; download errors are logged only while this is true.
     */
    var enabled = false
}
