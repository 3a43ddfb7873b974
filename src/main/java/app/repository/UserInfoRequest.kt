/*
 * Loads user info by id through UserApi and keeps the answer in a Ref holder, which is also the
 * return value.
 */
package app.repository

import app.video.network.RetrofitClient
import app.video.network.api.UserApi
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserInfoBean
import kotlin.jvm.internal.Ref

// Without a usable id the previously held result is returned unchanged.
internal suspend fun getUserInfo(userId: Long?, result: Ref.ObjectRef<UserInfoBean> = Ref.ObjectRef()) =

        if (userId != null && userId != 0L) {
            // Null and 0 both count as unusable ids. With the default holder and id 0, the result
            // is null.
            result.element = RetrofitClient.getInstance()
                    .create(UserApi::class.java)
                    .getUserInfo(userId)
            result.element
        } else {
            result.element
        }
