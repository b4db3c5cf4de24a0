/*
 * Gson helpers that turn Model subclasses and any value into JSON and back, store that JSON in a
 * Bundle and wrap a Throwable with a new message.
 */
package com.zalrodor.provider.core.model

import android.os.Bundle
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

open class Model {

    fun <T> toDeserialize(json: String,clazz: Class<T>): T = GsonBuilder().create().fromJson(json,clazz)
    /**
     * Targets the receiver's runtime class, so a subclass instance yields that subclass; the cast
     * to T is unchecked.
     */
    fun <T> toDeserialize(json: String) = toDeserialize(json,this::class.java) as T

    fun toSerialize(): String = GsonBuilder().create().toJson(this).toString()
}

const val EXTRA_SERIALIZED_OBJECT = "EXTRA_SERIALIZED_OBJECT"

inline fun <reified T> String.toDeserialize(): T =
    GsonBuilder().create().fromJson<T>(this, object : TypeToken<T>() {}.type)

fun <T> String.toDeserialize(clazz: Class<T>): T =
    GsonBuilder().create().fromJson<T>(this, clazz)


fun <T> T.toSerialize(): String = GsonBuilder().create().toJson(this).toString()

fun Throwable.mapCatching(map: () -> String) = Throwable(map(), this)

fun <T> T.toBundle(key: String = EXTRA_SERIALIZED_OBJECT): Bundle {
    return Bundle().apply {
        putString(key, this@toBundle.toSerialize())
    }
}
