/*
 * Holds a payment receipt. isSuccess is true only for the exact status "OK", so the default "NOK"
 * or any other value reads as failure.
 */
package com.zalrodor.provider.model.response

import com.google.gson.annotations.SerializedName
import com.zalrodor.provider.core.model.Model

class Receipt : Model() {

    val provider: String = ""
    val status: String = "NOK"

    private val message: String = ""
    val description: String = ""
    val date: String = ""
    val authority: String = ""
    /**
     * The setter is private, so outside code can only read the amount.
     */
    var amount: Long = 0
        private set

    @SerializedName("ref_id")
    val transactionID: String = ""

    @SerializedName("redirect_url")
    val redirectURL: String = ""

    val isSuccess: Boolean
        get() = status == "OK"

}
