/*
 * The subclasses describe what a checkout pays for, and all are Serializable so they can travel in
 * an intent extra. The Builder only ever makes an AuthorityPurchase.
 */
package com.zalrodor.billing.purchase

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * What the caller pays for. [type] names the payment method that opens by itself, or none for ALL.
 */
abstract class Purchase(val type: PurchaseType) : Serializable {

    class Builder {
        private var authority: String? = null
        private var type = PurchaseType.ALL

        fun asAuthority(authority: String) = apply { this.authority = authority }

        fun setType(type: PurchaseType) = apply { this.type = type }

        /**
         * Without asAuthority the authority stays null, and without setType the type stays ALL.
         */
        fun build(): Purchase = AuthorityPurchase(authority, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** An authority that the caller's server already asked the gateway for. */
class AuthorityPurchase(val authority: String?, type: PurchaseType = PurchaseType.ALL) : Purchase(type)

/** A payment request that the SDK sends to the gateway for a new authority. */
class DirectlyPurchase(
    @SerializedName("merchant_id") val merchantId: String,
    val amount: Long,
    val description: String,
    @SerializedName("callback_url") val callbackUrl: String,
    type: PurchaseType = PurchaseType.ALL
) : Purchase(type) {
    /**
     * Gson writes the SerializedName keys merchant_id and callback_url, plus amount, description
     * and the inherited type, which it writes as its enum name.
     */
    fun toSerialize(): String = GsonBuilder().create().toJson(this)
}

/** A product of the merchant's, bought through its details form. */
class SkuPurchase(val productId: String, type: PurchaseType = PurchaseType.ALL) : Purchase(type)
