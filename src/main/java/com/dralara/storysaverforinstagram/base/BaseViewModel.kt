package com.dralara.storysaverforinstagram.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.error.AppException

/** A view model with one load state, which its screen observes to show and dismiss loading. */
open class BaseViewModel : ViewModel() {
    val loadState = MutableLiveData<AppException>()

    val loadingLiveData get() = loadState

    val errorLiveData get() = loadState

    val result get() = loadState

    fun resultLiveData() = loadState
}
