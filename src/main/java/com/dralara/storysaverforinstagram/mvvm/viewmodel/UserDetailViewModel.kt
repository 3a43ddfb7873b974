/*
 * Fetches a user's profile picture URL, feed, IGTV list, story, highlight reels and single media
 * items for a given user id, and publishes each result through its own MutableLiveData. Each
 * public method checks its inputs and returns early if any are missing. It may then set the shared
 * loadState from BaseViewModel to a ServerException. Finally it passes safeLaunch a block that
 * builds request parameters, calls a repository loader and assigns the result to the matching
 * LiveData. Every onError sets loadState to CustomException and every onComplete sets it to
 * Complete, so overlapping calls overwrite each other's loadState.
 */
package com.dralara.storysaverforinstagram.mvvm.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.dralara.storysaverforinstagram.base.BaseViewModel
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserDetailReelsBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserDetailReelsVariablesParams
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserFeedBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserIGTVBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserIGTVVariablesParams
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserStoryBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserStoryVariablesParams
import com.dralara.storysaverforinstagram.mvvm.model.bean.WrapMediaBean
import app.error.AppException
import app.error.ViewModelExtensions.safeLaunch
import app.repository.MediaRepository
import app.repository.getUserDetailReelsInfo as loadUserHighlightReels
import app.repository.getUserFeedInfo as loadUserFeed
import app.repository.getUserIGTVInfo as loadUserIgtv
import app.repository.getUserInfo as loadUserInfo
import app.repository.getUserStoryInfo as loadUserStory
import app.util.JsonAnalysisUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class UserDetailViewModel : BaseViewModel() {

    private val TAG = UserDetailViewModel::class.java.simpleName

    /**
     * Filled by getUserInfo with the URL that JsonAnalysisUtils.getProfilePicUrl extracts from the
     * loaded user info.
     */
    val hdAvatarUrl: MutableLiveData<String> = MutableLiveData()
    val feedLiveData: MutableLiveData<UserFeedBean> = MutableLiveData()
    val storyLiveData: MutableLiveData<UserStoryBean> = MutableLiveData()
    val reelsLiveData: MutableLiveData<UserDetailReelsBean> = MutableLiveData()
    val igtvLiveData: MutableLiveData<UserIGTVBean> = MutableLiveData()
    /**
     * Carries the isDownload flag next to the loaded media, so observers can tell which kind of
     * request produced it.
     */
    val mediaLiveData: MutableLiveData<WrapMediaBean> = MutableLiveData()


    /**
     * Returns without touching loadState when context is null or userId is null or 0. Context is
     * used only in that check. The user info is loaded on Dispatchers.IO, and the picture URL is
     * then extracted back in the launching context.
     */
    fun getUserInfo(context: Context?, userId: Long?) {
        if (context == null || userId == null || userId == 0L) return

        // This value stays until onError replaces it with CustomException or onComplete replaces
        // it with Complete.
        loadState.value = AppException.ServerException()

        safeLaunch(
                block = {
                    val userInfoBean = if (context != null && userId != null && userId != 0L){
                        withContext(Dispatchers.IO) {
                            loadUserInfo(userId)
                        }
                    }else{
                        null
                    }
                    hdAvatarUrl.value = JsonAnalysisUtils.getProfilePicUrl(userInfoBean, true)
                },
                onError = {
                    loadState.value = AppException.CustomException()
                },
                onComplete = { loadState.value = AppException.Complete() }
        )
    }

    /**
     * A null cursor stops the call, but an empty cursor is sent as is. loadState changes up front
     * only for a swipe refresh, so paging calls show nothing until onComplete. For example, userId
     * 42 and cursor "abc" build params with id "42" and after "abc", which are serialized to JSON
     * with Gson.
     */
    fun getUserIGTVInfo(userId: Long, cursor: String?, isSwipeRefresh: Boolean) {
        if (userId == 0L || cursor == null) return

        if (isSwipeRefresh) loadState.value = AppException.ServerException()

        safeLaunch(
                block = {

                    val params = UserIGTVVariablesParams().apply {
                        id = userId.toString()
                        after = cursor
                    }

                    val userIgtvParams = Gson().toJson(params)

                    val igtvBean = if (!userIgtvParams.isNullOrBlank()){
                        withContext(Dispatchers.IO) {
                            loadUserIgtv(userIgtvParams)
                        }
                    }else{
                        null
                    }
                    igtvLiveData.value = igtvBean

                },
                onError = {
                    loadState.value = AppException.CustomException()
                },
                onComplete = { loadState.value = AppException.Complete() }
        )
    }

    /**
     * Unlike the IGTV loader, this one passes userId and cursor to the repository directly instead
     * of as a JSON string. It keeps the same null-cursor and swipe-refresh rules.
     */
    fun getUserFeedInfo(userId: Long, cursor: String?, isSwipeRefresh: Boolean) {
        if (userId == 0L || cursor == null) return

        if (isSwipeRefresh) loadState.value = AppException.ServerException()

        safeLaunch(
                block = {

                    val feedBean = if (userId != 0L && cursor != null){
                        withContext(Dispatchers.IO) {
                            loadUserFeed(userId, cursor)
                        }
                    }else{
                        null
                    }

                    feedLiveData.value = feedBean

                },
                onError = {
                    loadState.value = AppException.CustomException()
                },
                onComplete = { loadState.value = AppException.Complete() }
        )
    }

    /**
     * Starts two async requests before awaiting either, so the story and highlight-reel loads
     * overlap. storyLiveData is always assigned before reelsLiveData, even if the highlights
     * finish first.
     */
    fun getUserStoryInfo(context: Context?, userId: Long, isSwipeRefresh: Boolean) {
        if (context == null || userId == 0L) return

        if (isSwipeRefresh) loadState.value = AppException.ServerException()

        safeLaunch(
            block = {

                val storyParams = UserStoryVariablesParams().apply {
                    highlight_reel_ids = ArrayList()
                    location_ids = ArrayList()
                    precomposed_overlay = false
                    // Only this user's id, as a string, is requested. The highlight, location and
                    // tag lists are sent empty.
                    reel_ids = arrayListOf(userId.toString())
                    tag_names = ArrayList()
                }
                val userStoryParams = Gson().toJson(storyParams)

                // Story and highlight reels are requested concurrently
                val storyDeferred = async {
                    if (!userStoryParams.isNullOrBlank()) {
                        withContext(Dispatchers.IO) {
                            loadUserStory(userStoryParams)
                        }
                    } else null
                }

                val params = UserDetailReelsVariablesParams().apply {
                    // The highlight-reel query carries nothing but the user id string.
                    user_id = userId.toString()
                }
                val userStoryHighlightReels = Gson().toJson(params)

                val highlightReelsDeferred = async {
                    if (!userStoryHighlightReels.isNullOrBlank()) {
                        withContext(Dispatchers.IO) {
                            loadUserHighlightReels(userStoryHighlightReels)
                        }
                    } else null
                }

                val storyBean = storyDeferred.await()
                storyLiveData.value = storyBean

                val reelBean = highlightReelsDeferred.await()
                reelsLiveData.value = reelBean

            },
            onError = {
                loadState.value = AppException.CustomException()
            },
            onComplete = { loadState.value = AppException.Complete() }
        )
    }


    /**
     * Does no input check, so a null shortcode is passed straight to MediaRepository.getMediaInfo.
     * That call runs in the block itself, without the withContext(Dispatchers.IO) switch the other
     * loaders use. Download requests leave loadState unchanged until onError or onComplete.
     */
    fun getMediaInfo(shortcode: String?, isDownload: Boolean) {

        if (!isDownload) loadState.value = AppException.ServerException()

        safeLaunch(
                block = {
                    val mediaBean = WrapMediaBean().apply {
                        download = isDownload
                        // The this qualifier makes the assignment target the WrapMediaBean
                        // property and not the local val of the same name that is being declared.
                        this.mediaBean = MediaRepository.getMediaInfo(shortcode)
                    }
                    mediaLiveData.value = mediaBean
                },
                onError = {
                    loadState.value = AppException.CustomException()
                },
                onComplete = { loadState.value = AppException.Complete() }
        )
    }
}
