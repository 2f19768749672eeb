/*
 * Wraps one named SharedPreferences file as typed key-value storage, with objects saved as Gson
 * JSON through the string methods. The preferences are opened lazily on first access, so
 * initContext, the constructor context or initDefault must run before any read or write; a context
 * set after that first access is ignored. Writes use apply, which updates memory at once and disk
 * in the background.
 */
package com.pelravex.core.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.pelravex.core.gson.AfGson

/**
 * Sp存储
 */
class SpStorage @JvmOverloads constructor(
    private val spName: String,
    context: Context? = null
) : AfStorage.StringStorage,
    AfStorage.IntStorage,
    AfStorage.BooleanStorage,
    AfStorage.FloatStorage,
    AfStorage.ObjectStorage,
    Cleanable {

    companion object {

        private const val DEFAULT_SP_FILE = "sp_apps_ferry_config"

        @JvmStatic
        val DEFAULT: SpStorage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SpStorage(DEFAULT_SP_FILE)
        }

        @JvmStatic
        fun initDefault(context: Context) {
            // DEFAULT has no context until this runs.
            DEFAULT.initContext(context)
        }
    }

    private lateinit var mContext: Context

    init {
        if (context != null) {
            initContext(context)
        }
    }

    fun initContext(context: Context) {
        mContext = context
    }

    private val sp: SharedPreferences by lazy {
        // MODE_PRIVATE keeps the file readable only by this app.
        mContext
            .getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    override fun saveString(key: String, str: String) {
        sp.edit().putString(key, str).apply()
    }

    override fun getString(key: String, defaultValue: String?): String? {
        return sp.getString(key, defaultValue)
    }

    override fun saveInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return sp.getInt(key, defaultValue)
    }

    override fun saveBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    override fun saveFloat(key: String, value: Float) {
        sp.edit().putFloat(key, value).apply()
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return sp.getFloat(key, defaultValue)
    }

    @WorkerThread
    override fun saveObj(key: String, value: Any) {
        saveString(key, AfGson.get().toJson(value))
    }

    override fun <T> getObj(key: String, clz: Class<T>): T? {
        // A missing key gives null through the null default, so no parse is attempted.
        return getString(key, null)?.let { str ->
            AfGson.get().fromJson(str, clz)
        }
    }

    fun remove(key: String) {
        // Removing an absent key has no effect.
        sp.edit().remove(key).apply()
    }

    override fun clean() {
        // Removes every key in this preferences file, not only keys written through this instance.
        sp.edit().clear().apply()
    }
}
