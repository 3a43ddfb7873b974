package com.dralara.storysaverforinstagram.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.error.ViewModelExtensions.safeLaunch
import app.repository.MediaRepository
import com.dralara.storysaverforinstagram.mvvm.model.bean.Hashtag
import com.dralara.storysaverforinstagram.mvvm.model.bean.SearchBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.SearchUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchViewModel : ViewModel() {
    val searchBean = MutableLiveData<SearchBean>()

    val users = MutableLiveData<List<SearchUser>>()

    val hashtags = MutableLiveData<List<Hashtag>>()

    /**
     * A null or blank query sends no request. If the repository returns null, all three LiveData
     * values are set to null, so observers must accept null lists.
     */
    fun getSearchInfo(query: String?) {
        if (query.isNullOrBlank()) {
            return
        }
        safeLaunch({
            val searchBean = withContext(Dispatchers.IO) {
                MediaRepository.getSearchInfo(query)
            }
            this@SearchViewModel.searchBean.value = searchBean
            this@SearchViewModel.users.value = searchBean?.getUsers()
            this@SearchViewModel.hashtags.value = searchBean?.getHashtags()
        })
    }
}
