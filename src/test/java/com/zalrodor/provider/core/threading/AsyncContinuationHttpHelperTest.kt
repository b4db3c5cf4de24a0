package com.zalrodor.provider.core.threading

import com.zalrodor.provider.API
import com.zalrodor.provider.core.network.HttpClient
import com.zalrodor.provider.core.network.methods.Get
import com.zalrodor.provider.core.network.responses.HttpException
import example.requestAuthority
import gateway.PaymentGateway
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
class AsyncContinuationHttpHelperTest {

    /** Every onResult, as (code, error's code), of a call that has the helper as its continuation. */
    private fun results(url: String): List<List<Int?>> {
        val results = LinkedBlockingQueue<List<Int?>>()
        val call: suspend () -> Response = { HttpClient(method = Get(url)).get() }
        call.startCoroutine(object : AsyncContinuationHttpHelper<Response>() {
            override fun onResult(result: Response?, error: Throwable?) {
                results += listOf(result?.code, (error as HttpException?)?.code)
            }
        })
        // Waits up to 10 seconds for the first result, then 200 ms more, so that a second onResult
        // call would also be in the list. A timeout puts null in the list, and the assertion
        // fails.
        return listOf(results.poll(10, SECONDS)) + results.also { Thread.sleep(200) }
    }

    @Test
    fun resumesOnceWithTheResponseOrTheError() {
        val gateway = PaymentGateway().apply { start() }
        try {
            val authority = requestAuthority(1000, "gems")
            assertEquals(listOf(listOf(200, null)), results(API.ZalroDor.AUTHORITY_CHECKOUT(authority)))
            assertEquals(listOf(listOf(null, 404)), results(API.ZalroDor.AUTHORITY_CHECKOUT("NONE")))
        } finally {
            gateway.shutdown()
        }
    }
}
