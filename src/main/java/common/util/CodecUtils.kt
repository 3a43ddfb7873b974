package common.util

import android.content.Context
import android.net.ConnectivityManager
import com.obsavel.ijkplayer_ui.bean.VideoFileData

/**
 * Small preference-backed state of the app: the network check, the VIP (remove-ads
 * subscription) flag and the last played file with its position.
 */
object CodecUtils {
    private const val PREFS = "video_download_info"
    private const val KEY_VIP = "google_play_sub"

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }

    /** Whether the remove-ads subscription is active. */
    @JvmStatic
    fun isVip(context: Context?): Boolean =
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getBoolean(KEY_VIP, false) ?: false

    @JvmStatic
    fun getGooglePlaySub(context: Context?): Boolean = isVip(context)

    @JvmStatic
    fun setVip(context: Context?, vip: Boolean) {
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.putBoolean(KEY_VIP, vip)?.apply()
    }

    /** The subscription check at start-up decides the VIP flag. */
    @JvmStatic
    fun saveRemoveAdsState(context: Context?, removeAds: Boolean) = setVip(context, removeAds)

    @JvmStatic
    fun saveLastPlayed(context: Context?, file: VideoFileData?) {
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()
            ?.putString("last_played_path", file?.path)?.apply()
    }

    @JvmStatic
    fun savePosition(context: Context?, file: VideoFileData?, position: Long) {
        val path = file?.path ?: return
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()
            ?.putLong("position_$path", position)?.apply()
    }
}

/** True for a VIP user, who sees no ads. */
val Context.isPremiumNoAd: Boolean
    get() = CodecUtils.isVip(this)
