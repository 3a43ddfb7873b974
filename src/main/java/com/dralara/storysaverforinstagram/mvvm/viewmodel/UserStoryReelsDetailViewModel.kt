package com.dralara.storysaverforinstagram.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.dralara.storysaverforinstagram.base.BaseViewModel
import com.dralara.storysaverforinstagram.mvvm.model.bean.ReelsMediaItem
import com.dralara.storysaverforinstagram.mvvm.model.bean.UserStoryVariablesParams
import common.helper.StateHelper
import app.repository.getUserStoryReelsDetailInfo as getReelsMediaItems
import app.error.AppException as LoadState
import app.error.ViewModelExtensions.safeLaunch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Exposes the story items from the last load; it is set to null when the request payload is blank.
 */
class UserStoryReelsDetailViewModel : BaseViewModel() {
    val reels = MutableLiveData<List<ReelsMediaItem>?>()

    /**
     * A null highlightId returns at once, with no loading state, no request and no change to reels.
     * Only a refresh posts the loading state first.
     */
    fun loadStories(highlightId: String?, isRefresh: Boolean) {
        if (highlightId == null) return
        if (isRefresh) {
            resultLiveData().value = LoadState.Loading()
        }
        safeLaunch({
            val params = UserStoryVariablesParams()
            // The highlight id is sent as the only highlight reel id. The location, reel and tag lists
            // go out empty.
            params.setHighlight_reel_ids(arrayListOf(highlightId))
            params.setLocation_ids(ArrayList())
            params.setPrecomposed_overlay(false)
            params.setReel_ids(ArrayList())
            params.setTag_names(ArrayList())
            val json_str = Gson().toJson(params)
            var reelsMediaItemList: List<ReelsMediaItem>? = null
            // A blank payload skips the request, so reels is set to null.
            if (json_str != null && json_str.isNotBlank()) {
                reelsMediaItemList = withContext(Dispatchers.IO) {
                    getReelsMediaItems(
                        json_str
                    )
                }
            }
            reels.value = reelsMediaItemList
        }, {
            resultLiveData().value = LoadState.Error()
        }, {
            StateHelper.setCompleteState(null, 1, resultLiveData())
        })
    }
}
