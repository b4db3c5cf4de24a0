/*
 * Drives Repository against the local gateway with a GET checkout, a POST verification with an
 * Authorization header, a gateway error and an unreachable host. It then checks what the gateway
 * recorded. Each Call queues whatever its callbacks and onException give, and the test waits on
 * that queue.
 */
@file:Suppress("DEPRECATION")

package com.zalrodor.provider.core.repository

import com.zalrodor.provider.API
import example.requestAuthority
import gateway.PaymentGateway
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    /**
     * The test's checks show that a body makes the call a POST and that authorization sets the
     * Authorization header.
     */
    private class Call(url: String, override val body: String? = null, override val authorization: String? = null) :
        Repository<JSONObject>(RuntimeEnvironment.getApplication(), url) {
        private val answers = LinkedBlockingQueue<Any>()
        /**
         * The gateway's bodies are parsed whole as JSON; a null body makes !! throw.
         */
        override fun getDeserialize(body: String?) = JSONObject(body!!)
        override fun onException(ex: Exception) { answers += ex }

        fun result(): Any {
            enqueue(object : RepositoryCallback<JSONObject> {
                override fun onResponse(response: JSONObject) { answers += response }
                override fun onFailure(throwable: Throwable) { answers += throwable }
            })
            return next()
        }

        /**
         * Waits up to ten seconds; if nothing arrives, poll gives null and !! throws, failing the
         * test.
         */
        fun next(): Any = answers.poll(10, SECONDS)!!
    }

    @Test
    fun getsPostsAndFailsThroughTheCallback() {
        // Started here and shut down in finally, because this test does not hold the gateway as a
        // rule.
        val gateway = PaymentGateway().apply { start() }
        try {
            val authority = requestAuthority(25000, "100 gems")
            val checkout = Call(API.ZalroDor.AUTHORITY_CHECKOUT(authority)).result() as JSONObject
            assertEquals(25000L, checkout.getLong("amount"))
            val body = JSONObject().put("authority", authority).toString()
            val receipt = Call(API.ZalroDor.VERIFICATION_URL, body, "Bearer key").result() as JSONObject
            assertEquals(authority, receipt.getString("authority"))
            val error = Call(API.ZalroDor.AUTHORITY_CHECKOUT("NONE")).result() as ZException
            val message = "There is no payment session for the authority \"NONE\"."
            assertEquals(listOf("TransactionInvalidSession", message), listOf(error.type, error.message))
            // A network failure's plain-text message reaches onFailure as an unknown error, and the
            // failure itself reaches onException.
            val lost = Call("https://nowhere.example/").run { listOf(result(), next()) }
            // Compared as a set, so the test does not rely on which of the two answers is queued
            // first.
            assertEquals(setOf("unknown", "UnknownHostException"),
                lost.map { (it as? ZException)?.type ?: it.javaClass.simpleName }.toSet())
            // drop(1) skips requestAuthority's request, which leaves the checkout GET and the
            // verification POST; later recorded calls are not destructured.
            val (get, post) = gateway.seen.drop(1)
            assertEquals(listOf("GET", null, "POST", body, "Bearer key"), listOf(get.method, get.getHeader("Authorization"),
                post.method, post.body.readUtf8(), post.getHeader("Authorization")))
        } finally {
            gateway.shutdown()
        }
    }
}
