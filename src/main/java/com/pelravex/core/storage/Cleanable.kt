/*
 * Declares a single clean operation for cached data that can be cleared.
 */
package com.pelravex.core.storage

/**
 * 缓存数据可清理
 */
interface Cleanable {
    fun clean()
}
