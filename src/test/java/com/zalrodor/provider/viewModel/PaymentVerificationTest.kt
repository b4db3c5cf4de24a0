package com.zalrodor.provider.viewModel

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zalrodor.LauncherActivity
import com.zalrodor.billing.purchase.AuthorityPurchase
import com.zalrodor.billing.purchase.DirectlyPurchase
import com.zalrodor.billing.purchase.Purchase
import com.zalrodor.billing.purchase.PurchaseType
import com.zalrodor.contract.Contract
import com.zalrodor.contract.Menu
import com.zalrodor.provider.R
import com.zalrodor.provider.core.network.methods.Get
import com.zalrodor.provider.model.response.Receipt
import com.zalrodor.provider.view.adapters.ContractAdapter
import com.zalrodor.provider.view.fragments.payment.ContractFragment
import example.launchBillingFlow
import example.chooseMethod
import example.requestAuthority
import example.waitFor
import example.waitForView
import gateway.PaymentGateway
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The caller's wallet: its requests go to the stand-in's contract routes; [list] names the wallet list's file. */
class StandInContract(private val list: String = "wallets") : Contract() {
    /**
     * This is the method the tests below pick with chooseMethod at index 1.
     */
    override val menu = Menu("Wallet", "Pay from a wallet", PurchaseType.CONTRACT.toName(), null)
    override fun getWalletList() = Get("https://localhost/contract/$list.json")
    override fun transfer(index: Int, authority: String) =
        Get("https://localhost/contract/transfer.json?wallet=$index&authority=$authority")
}

@RunWith(RobolectricTestRunner::class)
class PaymentVerificationTest {
    @get:Rule
    val gateway = PaymentGateway()

    /** Launches as a caller would; waits until the checkout has listed the methods. */
    private fun launch(purchase: Purchase, contract: Contract? = null): LauncherActivity {
        val launcher = launchBillingFlow(purchase, contract)
        waitForView<RecyclerView>(launcher, R.id.recycler_view) { it.adapter != null }
        return launcher
    }

    private fun sheet(launcher: LauncherActivity): Fragment = launcher.supportFragmentManager.fragments.first()

    private fun requests(part: String) = gateway.seen.map { "${it.method} ${it.path}" }.filter { part in it }

    @Test
    fun directPurchaseReachesItsCheckout() {
        val launcher = launch(DirectlyPurchase("sample-store", 30000, "200 gems", "https://localhost/game/callback"))
        // A direct purchase must first POST the caller's merchant, amount, description and
        // callback to the payment request route.
        val sent = JSONObject(gateway.seen.first { it.path == "/pg/v4/payment/request.json" }.body.clone().readUtf8())
        assertEquals(listOf("sample-store", 30000L, "200 gems", "https://localhost/game/callback"),
            listOf(sent.getString("merchant_id"), sent.getLong("amount"), sent.getString("description"),
                sent.getString("callback_url")))
        val amount = waitForView<TextView>(launcher, R.id.txt_amount) { it.text.isNotEmpty() }
        assertEquals("30,000 " + launcher.getString(R.string.zp_sdk_toman), amount.text.toString())
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for every wallet's row under the header
    fun contractPaysFromAWalletAndVerifiesItsCallback() {
        val authority = requestAuthority(25000, "100 gems")
        val launcher = launch(AuthorityPurchase(authority), StandInContract())
        chooseMethod(launcher, 1)
        // Waits until the wallet adapter has replaced the method list under the same view id, with
        // all three wallets laid out.
        val list = waitForView<RecyclerView>(launcher, R.id.recycler_view) { it.adapter is ContractAdapter && it.childCount == 3 }
        val row = { i: Int, id: Int -> list.getChildAt(i).findViewById<View>(id) }
        assertEquals("Main wallet", (row(0, R.id.txt_title) as TextView).text.toString())
        assertEquals("250,000 IRT", (row(0, R.id.txt_subtext) as TextView).text.toString())
        val filter = { c: Int -> PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP) }
        // Each wallet's icon is tinted with SRC_ATOP; here the first row is green and the third is
        // red.
        assertEquals(filter(Color.parseColor("#2E7D32")), (row(0, R.id.img_merchant) as ImageView).colorFilter)
        assertEquals(filter(Color.RED), (row(2, R.id.img_merchant) as ImageView).colorFilter)

        val pay = waitForView<View>(launcher, R.id.btn_pay)
        pay.performClick() // no wallet selected yet: no spinner, no transfer
        assertFalse((pay as ViewGroup).getChildAt(1).isShown)
        list.getChildAt(0).performClick()
        pay.performClick()
        waitFor { requests("/pg/contract/verify/").isNotEmpty() }
        // Choosing row 0 sends wallet=1 to transfer. The payment is then verified once through the
        // contract verify route for this authority.
        assertEquals(listOf("GET /contract/transfer.json?wallet=1&authority=$authority"), requests("/contract/transfer"))
        assertEquals(listOf("GET /pg/contract/verify/$authority"), requests("/pg/contract/verify/"))
    }

    @Test
    fun failedWalletListShowsTimeoutAndLeaves() {
        val launcher = launch(AuthorityPurchase(requestAuthority(25000, "100 gems")), StandInContract("missing"))
        chooseMethod(launcher, 1)
        val children = sheet(launcher).childFragmentManager
        waitFor { ShadowToast.getTextOfLatestToast() == launcher.getString(R.string.zp_sdk_error_timeout) }
        waitFor { children.fragments.none { it is ContractFragment } }
        assertEquals(listOf("GET /contract/missing.json"), requests("/contract/"))
    }

    @Test
    fun mpgResultIsVerifiedAndAFailedVerificationReachesTheObservers() {
        val authority = requestAuthority(25000, "100 gems")
        val launcher = launch(AuthorityPurchase(authority))
        val results = mutableListOf<Result<Receipt>>()
        // Using the sheet as the ViewModelStoreOwner gives the test the sheet's own view model.
        // observeForever receives every posted result without needing a lifecycle.
        ViewModelProvider(sheet(launcher)).get(MasterBottomSheetViewModel::class.java)
            .trackingResultPurchaseEvent.observeForever { results += it }
        val result = { action: String, uri: String ->
            launcher.onActivityResultToFragments(requestCode = 0, resultCode = Activity.RESULT_OK,
                data = Intent(action, Uri.parse(uri)))
        }

        // The MPG result carries id, token and amount in its query. The SDK posts them to
        // VerificationMpg as session_id, token and amount.
        result(MasterBottomSheetViewModel.ACTION_MOBILE_PAYMENT_GATEWAY_MPG_RESULT,
            "https://localhost/mpg?id=$authority&token=t0k&amount=25000")
        waitFor { requests("VerificationMpg").isNotEmpty() }
        val sent = JSONObject(gateway.seen.first { "VerificationMpg" in it.path!! }.body.clone().readUtf8())
        assertEquals(listOf(authority, "t0k", 25000L),
            listOf(sent.getString("session_id"), sent.getString("token"), sent.getLong("amount")))

        result(MasterBottomSheetViewModel.ACTION_MOBILE_PAYMENT_GATEWAY_IPG_RESULT, "https://localhost/ipg")
        waitFor { results.isNotEmpty() }
        assertTrue(results.single().isFailure)
        assertEquals(listOf("POST /pg/v4/payment/verify.json"), requests("/payment/verify"))
        // The sheet shows the gateway's message and, for an invalid session, closes.
        waitFor { launcher.isFinishing }
        assertEquals("There is no payment session for the authority \"\".", ShadowToast.getTextOfLatestToast())
    }
}
