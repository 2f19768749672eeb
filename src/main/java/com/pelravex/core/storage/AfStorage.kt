/*
 * Defines a common storage type with one nested interface per value kind, each pairing a keyed
 * save with a keyed read. A backend implements only the kinds it supports. Callers can still hold
 * any of them through AfStorage.
 */
package com.pelravex.core.storage

interface AfStorage {

    interface StringStorage : AfStorage {
        fun saveString(key: String, str: String)
        /**
         * The default is null unless the caller passes one.
         */
        fun getString(key: String, defaultValue: String? = null): String?
    }

    interface BooleanStorage : AfStorage {
        fun saveBoolean(key: String, value: Boolean)
        fun getBoolean(key: String, defaultValue: Boolean): Boolean
    }

    interface IntStorage : AfStorage {
        fun saveInt(key: String, value: Int)
        fun getInt(key: String, defaultValue: Int): Int
    }

    interface FloatStorage : AfStorage {
        fun saveFloat(key: String, value: Float)
        fun getFloat(key: String, defaultValue: Float): Float
    }

    interface LongStorage : AfStorage {
        fun saveLong(key: String, value: Long)
        fun getLong(key: String, defaultValue: Long): Long
    }

    interface ObjectStorage : AfStorage {
        fun saveObj(key: String, value: Any)
        /**
         * The class says what type to read the stored value back as; the result may be null.
         */
        fun <T> getObj(key: String, clz: Class<T>): T?
    }
}
