/*
 * Runs a suspending request on a service and reports the outcome through optional callbacks.
 * Thrown errors other than cancellation become failure codes, and a returned response is routed by
 * its success flag.
 */
package com.pelravex.core.network.coroutine

import com.pelravex.core.logger.ALog
import com.pelravex.core.network.AfResponse
import com.pelravex.core.network.toAfNetError
import kotlin.coroutines.cancellation.CancellationException

suspend fun <S, T> S.request(
        action: suspend S.() -> AfResponse<T?>?,
        onSuccess: (suspend (t: T?) -> Unit)?,
        onFailed: (suspend (code: Int, msg: String, throwable: Throwable?) -> Unit)?
) {
    var rsp: AfResponse<T?>? = null
    try {
        rsp = action(this)
    } catch (e: Throwable) {
        // Rethrowing keeps coroutine cancellation from being reported as a network failure.
        if (e is CancellationException) throw e
        ALog.w("KtAhNetwork", "NetWork Error!", e)
        val error = e.toAfNetError()
        onFailed?.invoke(error.code, error.msg, e)
    }
    // rsp is still null after an exception, so onFailed runs only once. A null response calls
    // neither callback.
    rsp?.apply {
        if (success) {
            onSuccess?.invoke(data)
        } else {
            // A missing code becomes -1 and a missing message becomes "".
            onFailed?.invoke(code ?: -1, errorMsg ?: "", null)
        }
    }
}

fun <S, T> S.requestMethod(action: suspend S.() -> AfResponse<T?>?): KtRequest<S, T> {
    return KtRequest(this, action)
}
