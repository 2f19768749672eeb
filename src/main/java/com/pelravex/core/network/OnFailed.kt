/*
 * The failure callback. error is null for HTTP-status and body-level failures.
 */
package com.pelravex.core.network

interface OnFailed {
    fun failed(code:Int,msg:String,error:Throwable?)
}
