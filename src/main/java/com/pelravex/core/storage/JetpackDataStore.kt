/*
 * Persists typed key/value settings in a Jetpack Preferences DataStore behind blocking getters and
 * setters. Each save runs an edit transaction, and each get maps the data flow to the stored value
 * or the caller's default and takes its first emission. runBlocking holds the calling thread until
 * either one finishes. The shared DEFAULT instance needs initDefault before any other call, while
 * newInstance sets the context at once. Instances built with the same name read and write the same
 * store.
 */
package com.pelravex.core.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * The constructor is private, so instances come only from DEFAULT or newInstance, and its name is
 * used only to pick the DataStore delegate.
 */
class JetpackDataStore private constructor(name: String) : AfStorage.StringStorage,
    AfStorage.BooleanStorage, AfStorage.IntStorage, AfStorage.FloatStorage, AfStorage.LongStorage, Cleanable {
    /**
     * Set by initDefault or newInstance; any read or write before that throws
     * UninitializedPropertyAccessException because the lateinit property is still unset.
     */
    private lateinit var context: Context

    /**
     * edit suspends until the change is written, so once this returns, a get for the same key sees
     * str.
     */
    override fun saveString(key: String, str: String) {
        runBlocking {
            context.spDataStore.edit {
                val preK = stringPreferencesKey(key)
                it[preK] = str
            }
        }
    }

    override fun getString(key: String, defaultValue: String?): String? {
        // Unlike the other getters, this one uses firstOrNull, so an empty flow yields null
        // instead of throwing NoSuchElementException.
        return runBlocking {
            context.spDataStore.data.map {
                val preK = stringPreferencesKey(key)
                // A missing key returns defaultValue, which may itself be null.
                it[preK] ?: defaultValue
            }.firstOrNull()
        }
    }

    override fun saveBoolean(key: String, value: Boolean) {
        runBlocking {
            context.spDataStore.edit {
                val preK = booleanPreferencesKey(key)
                it[preK] = value
            }
        }
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return runBlocking {
            context.spDataStore.data.map {
                val preK = booleanPreferencesKey(key)
                it[preK] ?: defaultValue
            }.first()
        }
    }

    override fun saveInt(key: String, value: Int) {
        runBlocking {
            context.spDataStore.edit {
                val preK = intPreferencesKey(key)
                it[preK] = value
            }
        }
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return runBlocking {
            context.spDataStore.data.map {
                val preK = intPreferencesKey(key)
                it[preK] ?: defaultValue
            }.first()
        }
    }

    override fun saveFloat(key: String, value: Float) {
        runBlocking {
            context.spDataStore.edit {
                val preK = floatPreferencesKey(key)
                it[preK] = value
            }
        }
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return runBlocking {
            context.spDataStore.data.map {
                val preK = floatPreferencesKey(key)
                it[preK] ?: defaultValue
            }.first()
        }
    }

    /**
     * Removes every key in this instance's store, which also affects every other instance created
     * with the same name.
     */
    override fun clean() {
        runBlocking {
            context.spDataStore.edit {
                it.clear()
            }
        }
    }

    override fun saveLong(key: String, value: Long) {
        runBlocking {
            context.spDataStore.edit {
                val preK = longPreferencesKey(key)
                it[preK] = value
            }
        }
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return runBlocking {
            context.spDataStore.data.map {
                val preK = longPreferencesKey(key)
                it[preK] ?: defaultValue
            }.first()
        }
    }

    companion object {
        /**
         * preferencesDataStore keeps the file under the datastore directory with ".preferences_pb"
         * appended to this name.
         */
        private const val DEFAULT_NAME = "appps_ferry_config.pb"

        /**
         * Keyed by store name; computeIfAbsent keeps one delegate per name even when instances are
         * created from several threads.
         */
        private val delegates = ConcurrentHashMap<String, ReadOnlyProperty<Context, DataStore<Preferences>>>()

        @JvmStatic
        val DEFAULT:JetpackDataStore by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
          JetpackDataStore(DEFAULT_NAME)
        }

        @JvmStatic
        fun initDefault(context: Context) {
            // Calling again replaces the context, but each delegate creates its DataStore once and
            // keeps it, so a later context does not change which store is used.
            DEFAULT.context = context
        }

        @JvmStatic
        fun newInstance(name: String, context: Context): JetpackDataStore {
            return JetpackDataStore(name).apply {
                this.context = context
            }
        }
    }

    /**
     * One delegate per name, shared by every instance given that name, so the constructor name
     * picks the backing file and all instances with it share one DataStore.
     */
    private val Context.spDataStore: DataStore<Preferences> by delegates.computeIfAbsent(name) { preferencesDataStore(name = it) }
}
