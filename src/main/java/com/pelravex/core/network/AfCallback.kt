/*
 * Turns Retrofit callbacks for AfResponse bodies into two outcomes: success with the payload, or
 * failed with a code, a message and an optional throwable. onResponse checks the HTTP status
 * first, then whether the body is missing, then the body's own success flag. onFailure maps the
 * throwable through toAfNetError. Both are final, so subclasses implement only success and failed.
 */
package com.pelravex.core.network

import com.pelravex.core.logger.ALog
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

abstract class AfCallback<T>:Callback<AfResponse<T>>,OnSuccess<T>,OnFailed {

    companion object {
        private const val TAG = "AhNetwork"
    }

    final override fun onResponse(call: Call<AfResponse<T>>, response: Response<AfResponse<T>>) {

        // For a non-2xx status, the HTTP code and reason phrase go to failed, e.g. 404 with its
        // message.
        if (!response.isSuccessful) {
            val traceId = response.headers()["X-Trace-Id"]
            val code = response.code()
            val msg = response.message()
            ALog.w(TAG,"network failed,msg = $msg, code = $code, trace_id = $traceId, url = ${call.request().url}")
            failed(code,msg,null)
            return
        }

        val ahRsp = response.body()
        if (ahRsp == null) {
            val traceId = response.headers()["X-Trace-Id"]
            val msg = Error.Msg.SERVER_DATA_ERROR
            val code = Error.Code.SERVER_DATA_ERROR
            ALog.w(TAG,"network failed,msg = $msg, code = $code, trace_id = $traceId, url = ${call.request().url}")
            failed(code,msg,null)
            return
        }

        if (!ahRsp.success) {
            // For a failure reported by the server, a null code becomes -1 and a null message
            // becomes an empty string.
            failed(ahRsp.code?:-1, ahRsp.errorMsg?:"",null)
        } else {
            // data may be null even on success.
            success(ahRsp.data)
        }
    }

    final override fun onFailure(call: Call<AfResponse<T>>, t: Throwable) {
        ALog.w(TAG,"NetWork Error!",t)
        val error = t.toAfNetError()
        failed(error.code,error.msg,t)
    }
}

// 区分异常 ERROR
fun <E : Throwable> E.toAfNetError(): Error {
    // Branches are tried in order. MalformedJsonException is an IOException, not a
    // JsonParseException, so it has its own check. Other throwables keep their own message when
    // they have one.
    return when (this) {
        is UnknownHostException -> {
            Error(Error.Code.DNS,Error.Msg.DNS)
        }
        is SocketException -> {
            Error(Error.Code.CONNECTION,Error.Msg.CONNECTION)
        }
        is SSLException -> {
            Error(Error.Code.SSL,Error.Msg.SSL)
        }
        is JsonParseException,is MalformedJsonException -> {
            Error(Error.Code.JSON_EXCEPTION,Error.Msg.JSON_EXCEPTION)
        }
        is HttpException -> {
            Error(this.code(),this.message())
        }
        else -> {
            Error(Error.Code.COMMON,this.message?:Error.Msg.COMMON)
        }
    }
}
