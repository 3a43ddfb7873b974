package app.util

import android.text.TextUtils
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserInfoBean

/** Helpers that pick values out of parsed user info. */
object JsonAnalysisUtils {
    private val TAG = JsonAnalysisUtils::class.java.simpleName

    /** Returns the profile picture URL; the normal one is preferred unless isHdOnly is set. */
    fun getProfilePicUrl(userInfo: UserInfoBean?, isHdOnly: Boolean): String? {
        var result: String? = null

        // With isHdOnly false, a non-blank normal URL wins; otherwise the HD sources below are
        // tried.
        if (!isHdOnly) {
            // 检查非高清头像
            if (userInfo?.user?.profile_pic_url != null &&
                !userInfo.user.profile_pic_url.isNullOrBlank() &&
                userInfo?.user != null
            ) {
                result = userInfo.user.profile_pic_url
            }

            // 非高清头像不为空时直接返回
            if (!TextUtils.isEmpty(result)) {
                return result
            }
        }

        // 检查是否存在高清头像
        if (userInfo?.user?.hd_profile_pic_versions != null) {
            val picVersions = userInfo.user.hd_profile_pic_versions

            // 反转列表（如果需要）
            val reversedPicVersions = if (picVersions!!.size > 1) {
                picVersions.toMutableList().apply { reverse() }
            } else {
                picVersions.toList()
            }

            // 获取第一个非空的高清头像 URL
            result = reversedPicVersions.firstOrNull { !TextUtils.isEmpty(it.url) }?.url
        }

        // 检查通用高清头像 URL
        if (TextUtils.isEmpty(result)) {
            result = userInfo?.user?.hd_profile_pic_url_info?.url
        }

        return result
    }
}
