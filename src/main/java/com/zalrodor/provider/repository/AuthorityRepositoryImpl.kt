/*
 * Fetches checkout and product data from the payment API and turns the JSON replies into
 * AuthorityInfo, SkuInfo or a bare authority string. An authority purchase is checked out
 * directly. A direct purchase first posts a new payment request to get an authority, then checks
 * that out the same way. Every request builds a fresh HttpClient with this repository as its
 * interceptor, so errors pass through throwable. A contract set through setupContract adds a
 * second, localization request to each checkout.
 */
package com.zalrodor.provider.repository

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zalrodor.billing.purchase.AuthorityPurchase
import com.zalrodor.billing.purchase.DirectlyPurchase
import com.zalrodor.billing.purchase.Purchase
import com.zalrodor.billing.purchase.SkuPurchase
import com.zalrodor.client.ClientState
import com.zalrodor.contract.Contract
import com.zalrodor.contract.ZalroDorMiddlewareTokenAuthorityDeserializer
import com.zalrodor.provider.API
import com.zalrodor.provider.core.network.HttpClient
import com.zalrodor.provider.core.network.asRaw
import com.zalrodor.provider.core.network.serialize
import com.zalrodor.provider.core.repository.IRepository
import com.zalrodor.provider.model.response.AuthorityInfo
import com.zalrodor.provider.model.response.SkuInfo
import com.zalrodor.toolbox.ListenerHolder

class AuthorityRepositoryImpl : IRepository {

    /**
     * Set only by setupContract; while it is null, checkoutAuthority skips the localization
     * request.
     */
    private var contract: Contract? = null

    /**
     * Runs a GET for the authority and parses the reply. If a contract is set, it then runs a
     * second GET for localization parameters and stores them as extraData.
     */
    private suspend fun checkoutAuthority(authority: String): AuthorityInfo {
        val responseData = HttpClient().apply { withInterceptor(this@AuthorityRepositoryImpl) }
                .asGet(API.ZalroDor.AUTHORITY_CHECKOUT(authority)).asRaw()
        val authorityModel: AuthorityInfo = GsonBuilder().create().fromJson(responseData,
                object : TypeToken<AuthorityInfo>() {}.type)

        // The authority comes from the argument, not the reply, so the model and each payment
        // method carry the value that was requested.
        authorityModel.authority = authority
        authorityModel.paymentMethods?.forEach {
            it.authority = authority
        }

        HttpClient().apply { withInterceptor(this@AuthorityRepositoryImpl) }.apply {
            if (!hasContract()) // without a contract there is nothing to localize
                return@apply
            // If the localization request or its parsing fails, extraData is left as parsed from
            // the checkout reply.
            runCatching {
                val localizationContract = withDeserializer(ZalroDorMiddlewareTokenAuthorityDeserializer())
                        .asGet(API.Contract.START_PAY_LOCALIZATION_CONTRACT(authorityModel.authority))
                val params: Contract.Params = GsonBuilder().create()
                        .fromJson(localizationContract.asRaw(), object : TypeToken<Contract.Params>() {}.type)
                authorityModel.extraData = params
            }.onFailure {
                // The access problem is only reported; the checkout result is still returned
                runCatching {
                    // The inner runCatching catches this exception at once, so its only effect is
                    // the printed message naming the contract's class.
                    IllegalAccessException("Your contract ${contract?.javaClass?.simpleName} and Merchant Id doesn't access to pay,\nPlease contact with ZalroDor Support.").also {
                        println(it.message)
                        throw it
                    }
                }
            }
        }
        return authorityModel
    }

    /**
     * A null authority is sent as an empty string rather than rejected.
     */
    private suspend fun checkoutAuthority(purchase: AuthorityPurchase): AuthorityInfo =
            checkoutAuthority(purchase.authority.orEmpty())

    /**
     * Needs two requests: the POST reply's "authority" field is read as a string, then checked
     * out. If that field is absent, get returns null and the call throws.
     */
    private suspend fun getAuthorityNewPg(purchase: DirectlyPurchase): AuthorityInfo {
        val authority = HttpClient().apply { withInterceptor(this@AuthorityRepositoryImpl) }
                .asPost(API.ZalroDor.NEW_PAYMENT_REQUEST_URL, purchase.toSerialize())
                .serialize().asJsonObject.get("authority").asString
        return checkoutAuthority(authority)
    }

    private fun hasContract(): Boolean = contract != null

    /**
     * Only authority and direct purchases check out here; any other Purchase throws
     * IllegalStateException.
     */
    suspend fun checkout(purchase: Purchase) = when (purchase) {
        is AuthorityPurchase -> checkoutAuthority(purchase)
        is DirectlyPurchase -> getAuthorityNewPg(purchase)
        else -> throw IllegalStateException()
    }

    /**
     * The reply is not relied on for the id; skuId is copied in from the purchase's productId.
     */
    suspend fun getSkuDetails(purchase: SkuPurchase): SkuInfo {
        val responseData = HttpClient().apply { withInterceptor(this@AuthorityRepositoryImpl) }
                .asGet(API.Sku.SKU_DETAILS(purchase.productId)).asRaw()
        return GsonBuilder().create().fromJson<SkuInfo>(responseData, object : TypeToken<SkuInfo>() {}.type).also {
            it.skuId = purchase.productId
        }
    }

    /**
     * The nullable contact fields go through toString, so a null name is sent as the text "null".
     * Only coupon can be sent as an actual null.
     */
    suspend fun getSkuAuthority(id: String, name: String?, mobile: String?, email: String?, description: String?, coupon: String? = null): String {
        val skuPurchaseBody = mapOf(
                "name" to name.toString(),
                "email" to email.toString(),
                "mobile" to mobile.toString(),
                "description" to description.toString(),
                "coupon" to coupon
        )

        // Returns only the "authority" string from the reply; it throws if that field is missing.
        return HttpClient().apply { withInterceptor(this@AuthorityRepositoryImpl) }
                .asPost(API.Sku.SKU_AUTHORITY(id), skuPurchaseBody)
                .serialize().asJsonObject.get("authority").asString
    }

    /**
     * Passing null clears the contract and turns off localization for later checkouts.
     */
    fun setupContract(contract: Contract?) {
        this.contract = contract
    }

    /**
     * Tells the billing state listener, if one is set, that setup ended in ERROR. It then hands
     * back the same throwable without changing it.
     */
    override fun throwable(oldThrowable: Throwable): Throwable =
            oldThrowable.also {
                ListenerHolder.billingClientStateListener?.onClientSetupFinished(ClientState.ERROR)
            }
}
