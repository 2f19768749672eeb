package com.pelravex.core.gson

import com.google.gson.Gson

/**
 * 使用 reified 内联函数，通过 T::class.java 获取目标类型
 */
inline fun <reified T> Gson.toObj(jsonStr:String):T {
    // T::class.java carries only the raw class; type arguments of T are not passed.
    return this.fromJson(jsonStr,T::class.java)
}
