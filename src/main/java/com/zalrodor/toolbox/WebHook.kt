/*
 * Calls a callback URL in the background and logs the result. call starts a coroutine that sends a
 * GET request and records the outcome. Status codes 200 through 299 count as success and any other
 * code as failure. An exception is caught by runCatching and printed with its message.
 */
package com.zalrodor.toolbox

import android.net.Uri

import com.zalrodor.provider.core.network.Deserializer
import com.zalrodor.provider.core.network.HttpClient
import com.zalrodor.provider.core.network.methods.Get
import com.zalrodor.provider.core.threading.newScope

import kotlinx.coroutines.Job

class WebHook {

    companion object {

        fun call(url: Uri): Job {
            return newScope {
                val request = Get(url.toString())
                val result = runCatching {
                    val statusCode = HttpClient().withDeserializer(NonDeserializer())
                        .get(request).code
                    ternary(statusCode in 200..299, "success", "failure")
                }
                val error = result.exceptionOrNull()
                println(
                    "Callback Url has been call " +
                        (if (error != null) "failed cause by exception ${error.message}" else result.getOrNull()) +
                        "."
                )
            }
        }

    }

    /**
     * Drops the response body, since the callback only looks at the status code.
     */
    class NonDeserializer : Deserializer {

        override fun deserialize(json: String): String {
            return ""
        }
    }
}
