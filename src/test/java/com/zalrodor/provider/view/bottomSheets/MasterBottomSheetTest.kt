package com.zalrodor.provider.view.bottomSheets

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrodor.provider.R
import example.chooseMethod
import example.launchAsUnity
import example.requestAuthority
import example.unityMessages
import example.visitCardPage
import example.waitFor
import example.waitForView
import gateway.PaymentGateway
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MasterBottomSheetTest {
    @get:Rule
    val gateway = PaymentGateway()

    @Test
    fun paidCardPaymentReachesTheReceiptAndUnity() {
        val authority = requestAuthority(25000, "100 gems")
        gateway.markPaid(authority)
        val launcher = launchAsUnity(authority)

        val header = waitForView<TextView>(launcher, R.id.txt_authority) { it.text.isNotEmpty() }
        assertEquals("#1", header.text.toString())
        assertEquals("25,000 تومان", waitForView<TextView>(launcher, R.id.txt_amount).text.toString())
        assertEquals("sample-store", waitForView<TextView>(launcher, R.id.txt_name_of_merchant).text.toString())
        header.performClick()
        val clipboard = launcher.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("1", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The unavailable USSD method is hidden.
        assertEquals(1, waitForView<RecyclerView>(launcher, R.id.recycler_view).adapter!!.itemCount)

        // Picks the card method, the only row left in the list.
        chooseMethod(launcher, 0)
        val page = Uri.parse(visitCardPage(launcher))
        assertEquals(authority, page.getQueryParameter("authority"))
        assertTrue(listOf("token", "params", "otp").all { !page.getQueryParameter(it).isNullOrEmpty() })
        val card = gateway.seen.first { it.path!!.endsWith("payByCard.json") }
        assertEquals(launcher.packageName, card.getHeader("app-package"))
        assertTrue(card.headers.names().contains("app-fingerprint"))

        waitFor { unityMessages().any { "sdkStatus" in it } }
        // Each Unity message is the receiver and method, a space, then a JSON payload, so the JSON
        // starts after the first space.
        val result = JSONObject(unityMessages().last().substringAfter(' '))
        assertEquals("OK", result.getString("sdkStatus"))
        assertTrue(result.getBoolean("sdkIsSuccess"))
        assertTrue(result.getString("sdkTransactionId").isNotEmpty())
        val status = waitForView<TextView>(launcher, R.id.txt_status)
        assertEquals(launcher.getString(R.string.zp_sdk_status_true), status.text.toString())
    }

    @Test
    fun unknownAuthorityShowsTheGatewayErrorAndClosesTheSheet() {
        val launcher = launchAsUnity("A000000000000000000000000000000000099")
        waitFor { launcher.isFinishing }
        assertEquals(
            "There is no payment session for the authority \"A000000000000000000000000000000000099\".",
            ShadowToast.getTextOfLatestToast()
        )
        assertEquals(
            """GameManager.OnInAppPaymentResult {"type":"error","status":"ERROR","message":"billing_client_error"}""",
            unityMessages().single()
        )
    }

    @Test
    fun expiredAuthorityClosesTheSheet() {
        // A one-second lifetime makes the checkout report little or no remaining_time. The sheet
        // still lists the methods first, then closes on its own.
        gateway.remainingTime = 1
        val launcher = launchAsUnity(requestAuthority(1000, "gems"))
        waitForView<RecyclerView>(launcher, R.id.recycler_view)
        assertTrue(!launcher.isFinishing)
        waitFor { launcher.isFinishing }
    }
}
