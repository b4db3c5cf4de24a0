/*
 * Covers two toolbox helpers. SmartWebviewClient must call onFinish once, one second after the
 * last redirected page has finished and reached full progress. WebHook.call requests a callback
 * URL and prints whether the call succeeded.
 */
package com.zalrodor.toolbox

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import example.requestAuthority
import gateway.PaymentGateway
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class ToolboxTest {

    @Test
    fun smartWebviewClientFinishesOnceAfterTheLastRedirect() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = WebView(activity).also { activity.setContentView(it) }
        var finished = 0
        val client = object : SmartWebviewClient() {
            override fun onFinish(webView: WebView) { finished++ }
        }
        client.onPageStarted(view, "https://localhost/a", null)
        client.shouldOverrideUrlLoading(view, "https://localhost/b")
        // Finishing the first URL after a redirect to another does not count, so no chrome client
        // is installed yet.
        client.onPageFinished(view, "https://localhost/a")
        assertNull(view.webChromeClient)
        client.onPageFinished(view, "https://localhost/b")
        // Two reports of 100% progress must still lead to a single onFinish.
        view.webChromeClient!!.run { onProgressChanged(view, 100); onProgressChanged(view, 100) }
        // The finish is posted with a one-second delay: there is no call at 999 ms and one call at
        // 1000 ms.
        idleMainLooper(999, MILLISECONDS)
        assertEquals(0, finished)
        idleMainLooper(1, MILLISECONDS)
        assertEquals(1, finished)
    }

    @Test
    fun webHookGetsTheCallbackUrlAndPrintsTheOutcome() {
        val gateway = PaymentGateway().apply { start() }
        val out = ByteArrayOutputStream()
        val console = System.out
        try {
            val authority = requestAuthority(1000, "gems")
            System.setOut(PrintStream(out, true))
            runBlocking {
                val verify = "https://payment.zalrodor.com/pg/contract/verify/"
                listOf(authority, "NONE").forEach { WebHook.call(Uri.parse(verify + it)).join() }
            }
        } finally {
            System.setOut(console)
            gateway.shutdown()
        }
        val (ok, failed) = out.toString().lines()
        assertEquals("Callback Url has been call success.", ok)
        assertEquals("Callback Url has been call failed cause by exception {\"meta\"", failed.substringBefore(':'))
    }
}
