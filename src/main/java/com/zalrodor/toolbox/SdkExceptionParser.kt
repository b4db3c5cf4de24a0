/*
 * Turns any throwable into an SdkException with a type and a message for display.
 */
package com.zalrodor.toolbox

import com.zalrodor.provider.core.network.responses.HttpException
import com.zalrodor.provider.core.repository.ZException

/** Reads the gateway's error type and message out of a failure. */
class SdkExceptionParser {

    @Suppress("DEPRECATION")
    fun parse(throwable: Throwable): SdkException {
        if (throwable is HttpException) {
            runCatching { ZException.buildThrowable(throwable.message) }.getOrNull()
                ?.let { return SdkException(it.type, it.localizationMessage) }
        }
        // The fallback for other errors and for unparsed HTTP errors. An UnknownHostException
        // gives type "UnknownHostException", and a null message falls back to toString.
        return SdkException(throwable.javaClass.simpleName, throwable.message ?: throwable.toString())
    }

    class SdkException(val type: String, val zalroDorLocalMessage: String)
}
