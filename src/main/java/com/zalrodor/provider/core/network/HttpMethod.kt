package com.zalrodor.provider.core.network

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import okhttp3.Response
import okhttp3.internal.readBomAsCharset

/**
 * Header maps default to null, so callers may omit them.
 */
interface HttpMethod {
    suspend fun asGet(url: String, header: HashMap<String, String>? = null): Response?
    suspend fun asPost(url: String, body: String, header: HashMap<String, String>? = null): Response?
    suspend fun asPost(
        url: String,
        body: Map<String, Any?>,
        header: HashMap<String, String>? = null
    ): Response?
}

inline fun <reified T> Response.deserialize(): T =
    GsonBuilder().create().fromJson<T>(asRaw(), object : TypeToken<T>() {}.type)

/**
 * Yields "{}" when there is no response or no body, so JSON parsing gives an empty object. It consumes the
 * source, so call it once per response.
 */
fun Response?.asRaw(): String {
    return this?.body?.run {
        source().use {
            // A byte-order mark overrides the declared charset; UTF-8 is the fallback.
            it.readString(it.readBomAsCharset(contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8))
        }
    } ?: "{}"
}

fun Response?.serialize(): JsonElement {
    return JsonParser.parseString(asRaw())
}
