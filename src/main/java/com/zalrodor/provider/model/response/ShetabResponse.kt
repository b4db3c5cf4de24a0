/*
 * Holds an endpoint, an authority and a nested Param of token, params and harim strings. endpoint
 * is lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
 */
package com.zalrodor.provider.model.response

import com.google.gson.annotations.SerializedName
import com.zalrodor.provider.core.model.Model

class ShetabResponse : Model() {
    lateinit var endpoint: String
    var authority: String? = null
    var params: Param? = null
        private set

    /**
     * All setters are private, so outside code can only read these values.
     */
    class Param : Model() {
        var token: String? = null
            private set
        var params: String? = null
            private set

        @SerializedName("otp")
        var harim: String? = null
            private set
    }
}
