/*
 * Describes an HTTP request as a URL plus optional headers and turns it into an OkHttp Request,
 * with the verb taken from the subclass name.
 */
package com.zalrodor.provider.core.network.methods

import java.util.Locale

import okhttp3.Request

abstract class Method(var URL: String) {
    // HTTP verb derived from the subclass name, e.g. Get -> "GET"
    open val method: String get() = this.javaClass.simpleName.uppercase(Locale.getDefault())
    var header: HashMap<String, String>? = null
    /**
     * The builder defaults to GET, so a subclass that needs another verb or a body overrides this
     * and rewrites the result, as Post does.
     */
    open fun build(): Request {
        return Request.Builder().run {
            this.url(URL)
            this@Method.header?.let {
                for (key in it.keys) {
                    val value: String? = it[key]
                    this.addHeader(key, value!!)
                }
            }
            this.build()
        }
    }
}
