/*
 * Logs an analytics event when a broadcast's data URI names a package that was armed beforehand.
 * Callers arm the shared InstallAttribution in the companion with addPackage or addAllPackage.
 * onReceive compares the URI's scheme-specific part against the armed items and, on a match, logs
 * the stored title and subtitle, then clears the state.
 */
package com.dralara.storysaverforinstagram.ads.enjoy

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.analytics.EventLogger
import app.model.query.InstallAttribution
import java.net.URI

class AppInstallReceiver : BroadcastReceiver() {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // A null data string throws here, as does a malformed URI; both are silently caught
            // below, so such broadcasts log nothing.
            val url = URI.create(intent.dataString!!)
            val schemeSpecificPart = url.schemeSpecificPart
            for (pkg in adInfo.items) {
                if (pkg.equals(schemeSpecificPart, ignoreCase = true)) {
                    EventLogger.getInstance(context)
                            .logEvent(adInfo.title, adInfo.subtitle)
                    // Clearing after the first match means a repeat broadcast for the same package
                    // logs nothing until a caller arms the state again.
                    clearPackage()
                    break
                }
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        lateinit var adInfo: InstallAttribution

        init {
            adInfo = InstallAttribution()
        }

        /**
         * Each call replaces the armed items rather than adding to them; addPackage does the same
         * for a single package.
         */
        fun addAllPackage(packs: ArrayList<String>, adType: String, adDes: String) {
            adInfo.items.clear()
            adInfo.items.addAll(packs)
            adInfo.title = adType
            adInfo.subtitle = adDes
        }

        fun addPackage(pack: String, adType: String, adDes: String) {
            adInfo.items.clear()
            adInfo.items.add(pack)
            adInfo.title = adType
            adInfo.subtitle = adDes
        }

        fun clearPackage() {
            adInfo.items.clear()
            adInfo.title = ""
            adInfo.subtitle = ""
        }
    }
}
