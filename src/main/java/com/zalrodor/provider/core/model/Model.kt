package com.zalrodor.provider.core.model

import com.google.gson.GsonBuilder

open class Model {

    /**
     * Parses json into clazz with a fresh default Gson instance on each call.
     */
    fun <T> toDeserialize(json: String,clazz: Class<T>): T = GsonBuilder().create().fromJson(json,clazz)
    /**
     * Deserializes into the receiver's runtime class; the cast to T is unchecked.
     */
    fun <T> toDeserialize(json: String) = toDeserialize(json,this::class.java) as T

    fun toSerialize(): String = GsonBuilder().create().toJson(this).toString()
}
