/*
 * Turns Observable, Maybe and Single results of AfResponse into one success/failure callback pair.
 * A thrown error and a response whose success flag is false both end in failed. A successful
 * response hands its data to success. Single results go through onNext, so all stream types share
 * one path.
 */
package com.pelravex.core.network.rx

import com.pelravex.core.logger.ALog
import com.pelravex.core.network.AfResponse
import com.pelravex.core.network.OnFailed
import com.pelravex.core.network.OnSuccess
import com.pelravex.core.network.toAfNetError
import io.reactivex.rxjava3.core.MaybeObserver
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 网络请求结果回调的Rx接口封装,接入请实现继承AfNetObserver
 */
abstract class AfNetObserver<T> : Observer<AfResponse<T>>, MaybeObserver<AfResponse<T>>,
        SingleObserver<AfResponse<T>>, OnSuccess<T>, OnFailed {

    companion object {
        private const val TAG = "RxAhNetwork"
    }


    override fun onSubscribe(d: Disposable) {

    }

    /**
     * The error is converted with toAfNetError, and the original throwable is also passed on.
     */
    override fun onError(t: Throwable) {
        ALog.w(TAG, "NetWork Error!", t)
        val error = t.toAfNetError()
        failed(error.code, error.msg, t)
    }

    override fun onComplete() {
    }

    override fun onNext(response: AfResponse<T>) {
        if (!response.success) {
            // A missing code becomes -1, and a missing message becomes an empty string.
            failed(response.code ?: -1, response.errorMsg ?: "", null)
        } else {
            success(response.data)
        }
    }

    override fun onSuccess(t: AfResponse<T>) {
        onNext(t)
    }


}
