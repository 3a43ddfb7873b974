/*
 * Launches view-model coroutines so that failures reach a callback as a ResultBean instead of
 * crashing. safeLaunch runs the block in viewModelScope and converts thrown errors through
 * ExceptionUtil into onError. It calls onComplete in a finally block, so it runs on success,
 * failure and cancellation alike. A CoroutineErrorHandler on the launch context passes anything
 * that escapes the try block to the same callback.
 */
package app.error

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object ViewModelExtensions {

    /**
     * 对协程的异常处理
     */
    fun ViewModel.safeLaunch(
            block: suspend CoroutineScope.() -> Unit,
            onError: (ResultBean) -> Unit = {},
            onComplete: () -> Unit = {}
    ) {
        viewModelScope.launch(CoroutineErrorHandler(this, onError)) {
            try {
                block()
            } catch (exception: Throwable) {
                // A cancelled coroutine (the ViewModel was cleared) is no failure to report.
                if (exception is CancellationException) throw exception
                onError(ExceptionUtil.toResultBean(exception))
            } finally {
                onComplete()
            }
        }
    }
}

/**
 * Routes uncaught coroutine exceptions to the given onError callback, with the same ResultBean
 * conversion as the catch block.
 */
private class CoroutineErrorHandler(private val model: ViewModel, private val onError: (ResultBean) -> Unit) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        onError(ExceptionUtil.toResultBean(exception))
    }
}
