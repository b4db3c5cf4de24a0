/*
 * Turns the requests built by the injected Contract into HTTP GET calls and returns each raw
 * response body as a string. Each call builds a fresh HttpClient with this repository as its
 * interceptor. A null request from Contract raises IllegalStateException through error().
 */
package com.zalrodor.contract.conectivity

import com.zalrodor.contract.Contract
import com.zalrodor.provider.core.network.HttpClient
import com.zalrodor.provider.core.network.asRaw
import com.zalrodor.provider.core.repository.IRepository

internal class ContractRepositoryImpl(
    private val contract: Contract
) : IRepository {

    suspend fun getWalletList(): String = contract.getWalletList()?.let { request ->
        HttpClient()
            .apply { withInterceptor(this@ContractRepositoryImpl) }
            .get(request)
            .asRaw()
    } ?: error("Contract injected is null.")

    /**
     * The index and authority go straight to Contract, which builds the request.
     */
    suspend fun transfer(index: Int, authority: String): String = contract.transfer(index, authority)?.let { request ->
        HttpClient()
            .apply { withInterceptor(this@ContractRepositoryImpl) }
            .get(request)
            .asRaw()
    } ?: error("Contract injected is null.")
}
