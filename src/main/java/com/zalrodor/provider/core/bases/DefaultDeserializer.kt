/*
 * An identity deserializer: a body, or null, comes back unchanged for callers to parse.
 */
package com.zalrodor.provider.core.bases

import com.zalrodor.provider.core.network.Deserializer

/** Keeps the body as it came: each caller reads the envelope that it expects itself. */
class DefaultDeserializer : Deserializer {
    override fun deserialize(json: String?): String? = json
}
