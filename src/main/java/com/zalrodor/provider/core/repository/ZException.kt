/*
 * Error model filled from a server error body: Gson maps error_type and error_message onto type
 * and message, keeping the defaults for missing keys.
 */
package com.zalrodor.provider.core.repository

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject

@Deprecated("Deprecated")
open class ZException : Exception() {

    val code: Int = -100

    @SerializedName("error_type")
    val type: String = "unknown"

    @SerializedName("error_message")
    override val message: String = "unknown error"

    /**
     * Reads as message until a non-empty value is assigned; the first empty read stores message in
     * the field.
     */
    var localizationMessage: String = ""
        get() {
            if (field.isEmpty()) field = message
            return field
        }

    companion object {
        fun buildThrowable(body: String?): ZException {
            // Null, empty or non-JSON body keeps the defaults: "unknown" and "unknown error".
            if (body.isNullOrEmpty()) return ZException()

            var dataJsonObject = try { JSONObject(body) } catch (e: JSONException) { return ZException() }
            // Error details live in the "meta" object when present
            if (dataJsonObject.has("meta"))
                // Example: {"meta":{"error_type":"auth"}} gives type "auth" and message "unknown
                // error".
                dataJsonObject = (dataJsonObject.getJSONObject("meta")) ?: dataJsonObject

            return GsonBuilder().create().fromJson(dataJsonObject.toString(), ZException::class.java)
        }
    }

}
