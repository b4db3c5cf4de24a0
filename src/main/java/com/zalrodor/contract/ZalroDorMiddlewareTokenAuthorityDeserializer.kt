/*
 * Extracts the nested "params" object from a JSON response as text; null input parses as an empty
 * object.
 */
package com.zalrodor.contract

import com.zalrodor.provider.core.network.Deserializer
import org.json.JSONObject

internal class ZalroDorMiddlewareTokenAuthorityDeserializer : Deserializer {
    override fun deserialize(json: String?): String =
        JSONObject(json ?: "{}")
            .getJSONObject("params")
            .toString()
}
