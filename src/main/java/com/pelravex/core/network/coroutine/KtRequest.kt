/*
 * Holds a service, a request action and optional success and failure callbacks, which are set
 * through chained calls. Invoking the object passes all three to request.
 */
package com.pelravex.core.network.coroutine

import com.pelravex.core.network.AfResponse

class KtRequest<S, T>(private val service: S, private val action: suspend S.() -> AfResponse<T?>?) {
    private var success: (suspend (t: T?) -> Unit)? = null
    private var failed: (suspend (code: Int, msg: String, throwable: Throwable?) -> Unit)? = null

    fun onSuccess(success: suspend (t: T?) -> Unit): KtRequest<S, T> {
        this.success = success
        return this
    }

    fun onFailed(failed: suspend (code: Int, msg: String, throwable: Throwable?) -> Unit): KtRequest<S, T> {
        this.failed = failed
        return this
    }

    /**
     * Only callbacks set before this call are used. Any left unset are skipped.
     */
    suspend operator fun invoke() {
        service.request(action, success, failed)
    }
}
