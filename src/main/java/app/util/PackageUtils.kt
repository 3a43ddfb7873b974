package app.util

/** Whether the Play Store app was seen on this device; once seen, it stays set. */
object PackageUtils {
    var isPlayStoreInstalled = false
}
