/*
 * Builds the list of the current account's follows. One coroutine fetches the followed users on
 * the IO dispatcher while another turns a stored user id into a User, saving the account when the
 * profile lookup returns a user. Both results are awaited, the current user is placed first in
 * mFollowers ahead of the fetched users, and followersLiveData receives that list. Load state goes
 * through errorLiveData as Loading, Error or Complete.
 */
package com.dralara.storysaverforinstagram.mvvm.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.repository.FollowersCoroutine
import app.repository.getUserInfo as fetchUserInfo
import app.error.AppException as LoadState
import app.error.ViewModelExtensions as ViewModelLauncher
import app.util.JsonAnalysisUtils
import app.util.LogConfig as LogUtil
import app.util.SaveAccountUtils
import com.dralara.storysaverforinstagram.base.BaseViewModel
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserInfoBean
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * 关注列表（Following）的 ViewModel。
 * 角色：汇总当前账号与其关注的人。
 * - 当前账号 ID 从本地持久化读取，再获取用户信息并保存账号；
 * - 关注列表在 IO 线程拉取；
 */
class FollowingViewModel : BaseViewModel() {

    private val TAG = FollowingViewModel::class.java.simpleName

    /** 完整的关注列表（含当前账号）。 */
    val followersLiveData = MutableLiveData<List<User>>()

    /** 当前用户。 */
    val selectedUserLiveData = MutableLiveData<User>()

    /** 内部维护的列表源数据。 */
    val mFollowers: MutableList<User> = ArrayList()

    /**
     * 拉取关注列表。
     * 并行策略：
     * - 协程1：准备“当前用户”数据（从本地加载 id → 获取用户信息 → 成功则持久化）。
     * - 协程2：拉取关注列表（IO 线程）。
     * 汇总后构造完整列表，将当前账号置顶；并统一 LiveData 回传。
     */
    fun loadFollowers(context: Context?, showDialog: Boolean) {
        context ?: return
        with(ViewModelLauncher) {
            safeLaunch(
                block = {

                    // 显示加载状态
                    if (showDialog) {
                        // Loading is posted only when showDialog is true, but onComplete posts
                        // Complete either way.
                        errorLiveData?.value = LoadState.Loading()
                    }

                    // 协程2：拉取关注列表（IO 线程）
                    val followingDeferred = async {
                        // Launched before the user-info coroutine, so fetching the follows
                        // overlaps the id lookup and profile request.
                        withContext(Dispatchers.IO) {
                            FollowersCoroutine.getFollowers(context)
                        }
                    }

                    // 协程1：准备用户信息
                    val userInfoDeferred: Deferred<User> = async {

                        // 1、读取本地缓存的当前用户 ID
                        val userId = try {
                            // A missing id reads as 0, and any exception while reading preferences
                            // also yields 0, which skips the profile request below.
                            context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)!!
                                .getLong("current_user_id", 0)
                        } catch (e: Exception) {
                            val message = e.toString()
                            if (LogUtil.isDebug) {
                                Log.e(TAG, message + " | " + Thread.currentThread().name)
                            }
                            0L
                        }
                        var userInfoBean: UserInfoBean? = null

                        // 2、调用接口获取用户信息
                        if (userId != 0L) {
                            // Only a non-zero id calls fetchUserInfo; with 0 the bean stays null
                            // and an empty User is returned.
                            userInfoBean = withContext(Dispatchers.IO) { fetchUserInfo(userId) }
                        }
                        val user = User()

                        // 3、成功则完整填充，并持久化更新到本地缓存
                        if (userInfoBean != null && userInfoBean.user != null) {
                            user.pk = userInfoBean.user.pk
                            user.full_name = userInfoBean.user.full_name
                            user.username = userInfoBean.user.username
                            user.profile_pic_url =
                                JsonAnalysisUtils.getProfilePicUrl(userInfoBean, false)
                            // The account is saved only after a successful lookup has filled pk,
                            // both names and the picture URL.
                            SaveAccountUtils.saveAccount(context, user)
                        }
                        user
                    }

                    val user = userInfoDeferred.await()
                    val followers = followingDeferred.await()

                    // 构造完整列表：当前用户置顶（全名与用户名都为空时不加入）
                    mFollowers.clear()
                    if (user.full_name.isNullOrBlank()) {
                        // The current user is added and selected when either full_name or username
                        // is non-blank. For example, the empty User produced from id 0 is left
                        // out, so the list holds only the fetched follows and selectedUserLiveData
                        // is not updated.
                        if (!user.username.isNullOrBlank()) {
                            mFollowers.add(user)
                            selectedUserLiveData.value = user
                        }
                    } else {
                        mFollowers.add(user)
                        selectedUserLiveData.value = user
                    }
                    if (followers != null) {
                        // A null follows result adds nothing, so the list may hold just the
                        // current user or be empty.
                        mFollowers.addAll(followers)
                    }

                    followersLiveData.value = mFollowers
                },
                onError = {
                    errorLiveData.value = LoadState.Error(it.retMsg)
                },
                onComplete = {
                    errorLiveData.value = LoadState.Complete()
                }
            )
        }
    }

}
