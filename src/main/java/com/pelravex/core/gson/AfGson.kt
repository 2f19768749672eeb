/*
 * Builds the app's shared Gson. defaultBuilder sets up a GsonBuilder with a lenient boolean
 * reader, number policies and no HTML escaping, and get returns one instance built lazily from it.
 * Callers who need extra adapters can start from defaultBuilder.
 */
package com.pelravex.core.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.ToNumberPolicy
import java.lang.reflect.Type
import kotlin.LazyThreadSafetyMode

class AfGson private constructor() {

    companion object {

        /**
         * With SYNCHRONIZED, the instance is built only once, even when threads race on the first
         * get call.
         */
        private val gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            defaultBuilder().create()
        }

        fun get(): Gson = gson

        fun defaultBuilder():GsonBuilder {
            val deserializer = BooleanDeserializer()
            return GsonBuilder()
                .registerTypeAdapter(Boolean::class.javaPrimitiveType!!,deserializer)
                .registerTypeAdapter(Boolean::class.javaObjectType,deserializer)
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .setNumberToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .disableHtmlEscaping()
        }
    }

    class BooleanDeserializer:JsonDeserializer<Boolean> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            jsonElement: JsonElement,
            type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Boolean {
            if (jsonElement.isJsonPrimitive) {
                val primitiveObject = jsonElement.asJsonPrimitive
                if (primitiveObject.isBoolean) {
                    return primitiveObject.asBoolean
                } else if (primitiveObject.isNumber) {
                    // asInt truncates, so 2 gives true, while 0.9 becomes 0 and gives false, and
                    // -1 gives false.
                    return primitiveObject.asInt > 0
                } else if (primitiveObject.isString) {
                    return "true".equals(primitiveObject.asString, ignoreCase = true);
                }
            }
            // Arrays, objects and strings other than "true" all read as false.
            return false
        }
    }
}
