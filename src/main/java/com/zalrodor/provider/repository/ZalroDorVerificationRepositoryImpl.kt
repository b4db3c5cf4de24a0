/*
 * Posts payment verification requests through HttpClient and parses the JSON reply into a Receipt.
 * Each verify call builds a fresh client and passes this repository to it as the interceptor. The
 * throwable override reports ClientState.ERROR to the shared billing listener before handing the
 * error to the interface default.
 */
package com.zalrodor.provider.repository

import android.net.Uri
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zalrodor.client.ClientState
import com.zalrodor.provider.API
import com.zalrodor.provider.core.network.HttpClient
import com.zalrodor.provider.core.network.asRaw
import com.zalrodor.provider.core.repository.IRepository
import com.zalrodor.provider.model.response.Receipt
import com.zalrodor.toolbox.ListenerHolder
import okhttp3.Response

class ZalroDorVerificationRepositoryImpl : IRepository {

    override fun execute(request: Response) = super.execute(request)

    override val repositoryScope
        get() = super.repositoryScope

    override fun throwable(oldThrowable: Throwable): Throwable {
        // The safe call means nothing is reported when no billing listener is registered.
        ListenerHolder.billingClientStateListener?.onClientSetupFinished(ClientState.ERROR)
        return super.throwable(oldThrowable)
    }

    suspend fun verifyMpg(id: String, token: String, amount: Long): Receipt {
        // amount is a Long and the other values are strings, so the map is typed Map<String, Any>;
        // status is always sent as OK.
        val params = mapOf(
            "session_id" to id,
            "token" to token,
            "amount" to amount,
            "status" to "OK"
        )
        val client = HttpClient()
        client.withInterceptor(this@ZalroDorVerificationRepositoryImpl)
        val response = client.asPost(API.ZalroDor.SHETAB_VERIFICATION(), params)

        // The anonymous TypeToken subclass keeps Receipt as the target type at runtime; a new Gson
        // with default settings is built on each call.
        return GsonBuilder().create()
            .fromJson(
                response.asRaw(),
                object : TypeToken<Receipt>() {}.type
            )
    }

    suspend fun verifyIpg(merchantId: String, amount: Long, authority: String): Receipt {
        // Unlike verifyMpg, this sends no status field and posts to a fixed endpoint rather than
        // one taken from API.
        val params = mapOf(
            "merchant_id" to merchantId,
            "amount" to amount,
            "authority" to authority
        )
        val client = HttpClient()
        client.withInterceptor(this@ZalroDorVerificationRepositoryImpl)
        val response = client.asPost("https://api.payments.example/pg/v4/payment/verify.json", params)

        return GsonBuilder().create()
            .fromJson(
                response.asRaw(),
                object : TypeToken<Receipt>() {}.type
            )
    }

    /**
     * Sends a GET to the given address and only prints the response; nothing is parsed or
     * returned.
     */
    suspend fun verifyContract(url: Uri?) {
        val client = HttpClient()
        client.withInterceptor(this@ZalroDorVerificationRepositoryImpl)
        val response = client.asGet(url.toString())
        println(response.toString())
    }
}
