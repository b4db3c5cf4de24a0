/*
 * Starts a card payment for an authority by posting the card choice to the card-payment endpoint
 * with the app's fingerprint and package name as headers. It then parses the reply into a
 * ShetabResponse. The authority comes from the argument, not the reply. Errors report
 * ClientState.ERROR to the billing listener and are then handled by the IRepository default.
 */
package com.zalrodor.provider.repository

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zalrodor.client.ClientState
import com.zalrodor.provider.API
import com.zalrodor.provider.core.ZalroDorCoreProvider
import com.zalrodor.provider.core.network.HttpClient
import com.zalrodor.provider.core.network.asRaw
import com.zalrodor.provider.core.repository.IRepository
import com.zalrodor.provider.model.response.ShetabResponse
import com.zalrodor.toolbox.ListenerHolder

class ShetabRepositoryImpl : IRepository {
    /**
     * packageName defaults to the package of the context held by ZalroDorCoreProvider's weak
     * reference, and to an empty string once that reference is cleared.
     */
    suspend fun getPaymentInfo(
            authority: String,
            fingerprint: String,
            packageName: String = ZalroDorCoreProvider.weakReference?.get()?.packageName.orEmpty(),
            entityId: String = "NEW",
            forceGet: Boolean = true
    ): ShetabResponse {
        // With the defaults, card_id is "NEW" and force_get is true.
        val body = mapOf("card_id" to entityId, "force_get" to forceGet, "authority" to authority)
        val header = hashMapOf("app-fingerprint" to fingerprint, "app-package" to packageName)

        val httpResult = HttpClient().apply { withInterceptor(this@ShetabRepositoryImpl) }
                .asPost(API.ZalroDor.PAY_VIA_CARD(), body, header).asRaw()

        return GsonBuilder().create().fromJson<ShetabResponse>(httpResult, object : TypeToken<ShetabResponse>() {}.type).apply {
            this.authority = authority
        }
    }

    /**
     * Unlike AuthorityRepositoryImpl, this hands the throwable on to the interface's default
     * handling after notifying the listener.
     */
    override fun throwable(oldThrowable: Throwable): Throwable {
        ListenerHolder.billingClientStateListener?.onClientSetupFinished(ClientState.ERROR)
        return super.throwable(oldThrowable)
    }
}
