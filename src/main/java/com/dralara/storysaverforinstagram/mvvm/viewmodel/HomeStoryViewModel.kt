/*
 * Fetches the home story data on the IO dispatcher and publishes it through homeStoryLiveData. A
 * failure sets errorLiveData to a CustomException, and the third callback reports LoadComplete on
 * the same errorLiveData.
 */
package com.dralara.storysaverforinstagram.mvvm.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import app.error.AppException
import app.error.ViewModelExtensions.safeLaunch
import app.repository.HomeStoryCoroutine

import com.dralara.storysaverforinstagram.base.BaseViewModel
import com.dralara.storysaverforinstagram.mvvm.model.bean.HomeStoryBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeStoryViewModel: BaseViewModel() {
    private val TAG = HomeStoryViewModel::class.java.simpleName

    val homeStoryLiveData = MutableLiveData<HomeStoryBean>()

    fun getHomeStoryInfo(context: Context?){
        // A null context returns before launching, so no data, error or completion value is
        // posted.
        context?: return
        safeLaunch({
            val homeStoryBean= withContext(Dispatchers.IO) { HomeStoryCoroutine.getHomeStoryInfo() }
            homeStoryLiveData.value = homeStoryBean
        }, {
            errorLiveData.value = AppException.CustomException()
        }, {
            errorLiveData.value = AppException.LoadComplete()
        })
    }
}
