/*
 * Fetches hashtag pages and media details from MediaRepository and publishes them through
 * LiveData. Progress is reported on the inherited result LiveData. Each request runs in safeLaunch
 * with three blocks. The main block sets the data, the second block posts Failed, and the third
 * passes result to StateHelper.setCompleteState.
 */
package com.dralara.storysaverforinstagram.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import app.error.AppException as LoadState
import app.error.ViewModelExtensions.safeLaunch
import app.repository.MediaRepository
import com.google.gson.Gson
import com.dralara.storysaverforinstagram.base.BaseViewModel
import com.dralara.storysaverforinstagram.mvvm.model.bean.TagDetailBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.TagDetailVariablesParams
import com.dralara.storysaverforinstagram.mvvm.model.bean.WrapMediaDetailInfoBean
import common.helper.StateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TagDetailViewModel : BaseViewModel() {
    val tagDetail = MutableLiveData<TagDetailBean>()

    val mediaDetail = MutableLiveData<WrapMediaDetailInfoBean>()

    /**
     * Only a null after value stops the request; an empty string is still sent. For example, tag
     * "cats" with after "" is requested, while after null returns at once. Loading is posted only
     * for load-more calls.
     */
    fun getTagDetailInfo(tagName: String?, after: String?, isLoadingMore: Boolean) {
        if (tagName.isNullOrBlank() || after == null) {
            return
        }
        if (isLoadingMore) {
            result.value = LoadState.Loading()
        }
        safeLaunch({
            val variables = TagDetailVariablesParams()
            variables.setTag_name(tagName)
            variables.setAfter(after)
            // The tag name and cursor are serialised with Gson into one JSON string, which becomes
            // the repository's params argument.
            val params = Gson().toJson(variables)
            val data = withContext(Dispatchers.IO) {
                MediaRepository.getTagDetailInfo(params)
            }
            tagDetail.value = data
        }, {
            result.value = LoadState.Failed()
        }, {
            StateHelper.setCompleteState(null, 1, result)
        })
    }

    /**
     * Loading is posted only when isDownload is false. The flag is also stored in the wrapper
     * through setDownload.
     */
    fun getMediaDetailInfo(shortcode: String?, isDownload: Boolean) {
        // The shortcode is not checked here. A null or blank value is passed to the repository as
        // it is.
        if (!isDownload) {
            result.value = LoadState.Loading()
        }
        safeLaunch({
            val wrapper = WrapMediaDetailInfoBean()
            wrapper.setDownload(isDownload)
            val data = MediaRepository.getMediaDetailInfo(shortcode)
            wrapper.setMediaBean(data)
            mediaDetail.value = wrapper
        }, {
            result.value = LoadState.Failed()
        }, {
            StateHelper.setCompleteState(null, 1, result)
        })
    }
}
