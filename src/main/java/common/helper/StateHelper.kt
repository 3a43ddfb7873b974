package common.helper

import androidx.lifecycle.MutableLiveData
import app.error.AppException

object StateHelper {
    /** Ends a load: posts Complete, which dismisses the loading state. */
    fun setCompleteState(message: String?, code: Int, state: MutableLiveData<AppException>) {
        state.value = AppException.Complete()
    }
}
