/*
 * Models a payment authority response: amount, remaining time, coupon flag, merchant info and
 * payment providers. Every read of paymentMethods is filtered, and both hasForceProvider and
 * createContractProvider read through that getter. createContractProvider turns a Menu into an
 * available provider and appends it to the list.
 */
package com.zalrodor.provider.model.response

import com.google.gson.annotations.SerializedName
import com.zalrodor.contract.Menu
import com.zalrodor.provider.core.model.Model
import java.io.Serializable
import java.util.Locale

class AuthorityInfo : Model() {

    var amount: Long = 0
    var description: String = ""

    @SerializedName("remaining_time")
    var remainingTime: Long = 0

    @SerializedName("is_coupon_active")
    var hasCoupon: Boolean = false

    var type: String = ""
    var authority: String = "0"

    var extraData: Any? = null

    @SerializedName("merchant_info")
    var merchantInfo: MerchantInfo? = null

    // Unavailable USSD providers are hidden from the list
    @SerializedName("payment_methods")
    var paymentMethods: List<PaymentProvider>? = null
        get() {
            // Each read builds a new filtered list; the backing field keeps unavailable USSD
            // entries until the property is reassigned.
            return field?.filterNot {
                (!it.isAvailable && it.provider.toLowerCase(Locale.getDefault()) == "ussd")
            }
        }

    @SerializedName("tracing_key")
    var tracingKey: String? = null

    /**
     * True only when exactly one provider survives the filter and it is available; e.g.
     * [unavailable ussd, available card] filters to [card], giving true.
     */
    val hasForceProvider: Boolean
        get() = paymentMethods != null
            && paymentMethods?.size == 1
            && paymentMethods?.first()?.isAvailable == true

    fun createContractProvider(menu: Menu): PaymentProvider {
        val paymentProvider = PaymentProvider()
        paymentProvider.title = menu.title
        paymentProvider.description = menu.description
        paymentProvider.provider = menu.provider
        paymentProvider.authority = authority
        paymentProvider.icon = menu.imageUri.toString()
        paymentProvider.status = "available"
        paymentProvider.data = extraData
        // The copy starts from the filtered list, so this assignment also removes unavailable USSD
        // entries from the field; when the list is null it stays null and the provider is only
        // returned.
        paymentMethods = paymentMethods?.toMutableList()
            ?.also { it.add(paymentProvider) }
        return paymentProvider
    }

    class MerchantInfo : Model() {
        /**
         * Falls back to title when null.
         */
        var description: String? = null
            get() = field ?: title


        var avatar: String? = ""
        var url: String = ""
        var name: String = ""
        var title: String = ""
    }

    class PaymentProvider : Model(), Serializable {
        var title: String = ""
        var authority: String = ""
        var status: String = "unavailable"
        var provider: String = ""
            get() = field.toLowerCase(Locale.getDefault())
        var description: String = ""
        var icon: String = "https://cdn.provider.example/sdk/assets/images/logo.png"
        var data: Any? = null

        /**
         * Only the exact status "available" counts, so the default "unavailable" leaves a provider
         * unavailable until status is set.
         */
        val isAvailable: Boolean
            get() = status == "available"
    }
}
