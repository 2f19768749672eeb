/*
 * The server's response envelope. success is true only when dm_error is exactly 0, so a missing
 * code counts as failure.
 */
package com.pelravex.core.network

import com.google.gson.annotations.SerializedName

open class AfResponse<T> {
    @SerializedName("dm_error")
    var code:Int? = -1
    @SerializedName("error_msg")
    var errorMsg:String? = null
    @SerializedName("data")
    var data:T? = null

    val success:Boolean
        get() = code?.let { it == 0 }?:false
}
