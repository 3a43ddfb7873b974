/*
 * Keeps the logged-in account and a list of saved accounts in the private "video_download_info"
 * preferences. "current_user_id" and "current_user_cookie" name the active account, and
 * "all_account" holds the whole list as Gson JSON. handleLoginCookie reads the WebView cookie
 * after an Instagram login, makes that user current and adds or replaces its list entry.
 * saveAccount later attaches a User to the matching entry, and restoreAccount drops the current
 * entry and promotes another. Each method reads the stored JSON, changes the decoded object and
 * writes all of it back, and preference read or write errors are only logged.
 */
package app.util

import android.content.Context
import android.text.TextUtils
import android.webkit.CookieManager
import app.analytics.EventLogger
import com.google.gson.Gson
import com.dralara.storysaverforinstagram.mvvm.model.bean.AccountBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.AllAccountBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import app.log.LogUtils

object SaveAccountUtils {
    val TAG: String = SaveAccountUtils::class.java.simpleName

    /**
     * 更新已保存账号中对应用户的用户信息
     */
    fun saveAccount(context: Context?, user: User?) {
        // Nothing is stored unless both are present, and nothing changes when no list is saved yet
        // or when no entry's userId equals user.pk.
        if (null == context || null == user) {
            return
        }
        var strAllAccountBean = ""
        try {
            strAllAccountBean =
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .getString("all_account", "") ?: ""
            if (strAllAccountBean.isBlank()) {
                strAllAccountBean = ""
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, e.toString())
        }
        var allAccountBean: AllAccountBean? = null
        if (strAllAccountBean.isNotBlank()) {
            allAccountBean = Gson().fromJson<AllAccountBean>(
                strAllAccountBean,
                AllAccountBean::class.java
            )
        }
        val accountBeanSet = allAccountBean?.accountBeanSet
        if (null != accountBeanSet) {
            val updateAccount = accountBeanSet.find {
                it.userId == user.pk
            } ?: return

            // Only the found entry's user object changes; its id and cookie stay, and the whole
            // list is re-encoded and written back.
            updateAccount.user = user
            val strSaveAccountBean = Gson().toJson(allAccountBean)
            try {
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .edit().putString("all_account", strSaveAccountBean).apply()
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }
        }
    }

    /**
     * 获取本地保存的所有账户信息，包括cookie和用户信息
     */
    fun getAllAccounts(context: Context?): AllAccountBean? {
        // Returns null for a null context, an empty or blank stored list, a read error, or JSON
        // that Gson cannot parse, so callers cannot tell these cases apart.
        if (null != context) {
            var strAllAccountBean = ""
            try {
                strAllAccountBean =
                    context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        .getString("all_account", "") ?: ""
                if (strAllAccountBean.isBlank()) {
                    strAllAccountBean = ""
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }
            if (strAllAccountBean.isNotBlank()) {
                try {
                    return Gson().fromJson(strAllAccountBean, AllAccountBean::class.java)
                } catch (e: Exception) {
                    LogUtils.e(TAG, e.toString())
                }
            }
        }
        return null
    }

    /**
     * 解析登录后的cookie，保存当前用户id和cookie，并加入账户列表
     */
    fun handleLoginCookie(
        context: Context?,
        url: String?,
        fromIns: Boolean,
        call: LoginCallBack //Instagram登录回调
    ) {
        // Cookies are read for the exact URL the WebView reached. A login counts only once that
        // URL is on the Instagram site and its cookie carries a sessionid; anything else reports
        // loginFailed as true.
        val cookieManager = CookieManager.getInstance()
        val cookie = cookieManager.getCookie(url)
        if (url?.startsWith("https://www.instagram.com/", ignoreCase = true) == true
            && !TextUtils.isEmpty(cookie)
            && cookie.contains("sessionid")
        ) {
            if (null == context) {
                call.invoke(EnumLoginPage.FROM_LOGIN_JUMP, true)
                return
            }
            if (cookie.isBlank()) {
                call.invoke(EnumLoginPage.FROM_LOGIN_JUMP, true)
                return
            }

            // Splits the header into name/value pairs: "csrftoken=a; sessionid=b; ds_user_id=42"
            // gives three entries. A part whose value holds another '=' splits into three pieces
            // and is skipped, as is a part with an empty name.
            val cookies = HashMap<String, String>()
            if (!TextUtils.isEmpty(cookie)) {
                val arr = cookie.split(";").toTypedArray()
                for (tempCookie in arr) {
                    val arrCookie = tempCookie.split("=").toTypedArray()
                    if (arrCookie.size == 2 && !TextUtils.isEmpty(arrCookie[0].trim { it <= ' ' })) {
                        cookies[arrCookie[0].trim { it <= ' ' }] =
                            arrCookie[1].trim { it <= ' ' }
                    }
                }
            }

            // With no usable pair there is no user id to record, so the login is reported as
            // failed.
            if (cookies.isEmpty()) {
                call.invoke(EnumLoginPage.FROM_LOGIN_JUMP, true)
                return
            }
            // A missing or empty ds_user_id becomes 0, which later keeps the account out of the
            // saved list; with the example cookie above the id is 42.
            val userId =
                if (cookies.containsKey("ds_user_id") && !TextUtils.isEmpty(cookies["ds_user_id"]))
                    cookies["ds_user_id"]!!.toLong()
                else 0L


            //保存用户id
            try {
                // The current id and cookie are written even when the id is 0, so the raw cookie
                // still becomes current.
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .edit().putLong("current_user_id", userId)
                    .apply()
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }


            //保存当前用户的cookie
            try {
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .edit()
                    .putString("current_user_cookie", cookie)
                    .apply()
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }


            if (userId != 0L && cookie.isNotBlank()) {
                var strAllAccountBean = ""
                try {
                    strAllAccountBean =
                        context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                            .getString("all_account", "") ?: ""
                    if (strAllAccountBean.isBlank()) {
                        strAllAccountBean = ""
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, e.toString())
                }
                // A missing list starts as an empty set; a decoded list whose set is null skips
                // the remove and add below but is still written back.
                val allAccountBean: AllAccountBean? = if (strAllAccountBean.isNotBlank()) {
                    Gson().fromJson(
                        strAllAccountBean,
                        AllAccountBean::class.java
                    )
                } else {
                    AllAccountBean().apply {
                        accountBeanSet = mutableSetOf()
                    }
                }
                val saveInfoBean = AccountBean().apply {
                    this.userId = userId
                    this.cookieString = cookie
                }
                // Each account keeps the raw cookie string, not the parsed map. A new login to a
                // stored account (a switch, too) replaces its entry rather than adding a second one.
                allAccountBean?.accountBeanSet?.removeAll { it.userId == userId }
                allAccountBean?.accountBeanSet?.add(saveInfoBean)
                val strSaveAccountBean = Gson().toJson(allAccountBean)
                try {
                    context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        .edit().putString("all_account", strSaveAccountBean).apply()
                } catch (e: Exception) {
                    LogUtils.e(TAG, e.toString())
                }
            }

            //保存登录成功埋点
            if (fromIns) {
                // The analytics event names which login button led here; the callback then reports
                // success.
                EventLogger.getInstance(context)
                    .logEvent("LOG_IN_SUCCESS_INS", "登录页INS登录成功")
            } else {
                EventLogger.getInstance(context)
                    .logEvent("LOG_IN_SUCCESS_FB", "登录页FB登录成功")
            }
            call.invoke(EnumLoginPage.FROM_LOGIN_JUMP, false)
        } else {
            call.invoke(EnumLoginPage.FROM_LOGIN_JUMP, true)
        }
    }

    /**
     * 从账户列表中移除当前账户，并切换到剩余的第一个账户
     */
    fun restoreAccount(context: Context?): Boolean {
        // Returns true only when some account is made current at the end. It returns false for a
        // null context, for no current id, or for an empty list after the removal.
        if (null == context) {
            return false
        }
        val bean = getAllAccounts(context)
        val currentId = try {
            context.getSharedPreferences(
                "video_download_info",
                Context.MODE_PRIVATE
            ).getLong("current_user_id", 0)
        } catch (e: Exception) {
            LogUtils.e(TAG, e.toString())
            0L
        }
        // Id 0 means no one is signed in, so there is nothing to remove or switch from.
        if (currentId == 0L) {
            return false
        }
        //查找当前账户
        val currentAccount = bean?.accountBeanSet?.find {
            it.userId == currentId
        }
        //清除当前账户
        if (null != currentAccount) {
            // The current cookie and id are cleared before the switch, so if no other account
            // remains the user ends up signed out.
            try {
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .edit().putString("current_user_cookie", "").apply()
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }
            try {
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("current_user_id", 0).apply()
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }
            bean?.accountBeanSet?.remove(currentAccount)
            // The shortened list is stored even when no other account remains.
            val strSaveAccountBean = Gson().toJson(bean)
            try {
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .edit().putString("all_account", strSaveAccountBean).apply()
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }
        }
        //切换到另一个账户
        val account = bean?.accountBeanSet?.firstOrNull()
        if (null != account) {
            val cookie = account.cookieString
            try {
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .edit().putString("current_user_cookie", cookie).apply()
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }
            val userId = account.userId
            try {
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .edit().putLong("current_user_id", userId).apply()
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Receives every result of handleLoginCookie: loginFailed is true on each rejected branch and
     * false only after the cookie and id are saved.
     */
    interface LoginCallBack {
        fun invoke(enumLoginPage: EnumLoginPage, loginFailed: Boolean)
    }

    /** Where a login result sends the user: back to the login page. */
    enum class EnumLoginPage { FROM_LOGIN_JUMP }
}
