/*
 * The success callback of AfCallback. data may be null.
 */
package com.pelravex.core.network

interface OnSuccess<T> {
    fun success(data:T?)
}
