package com.zalrodor.provider.view.fragments

import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalrodor.LauncherActivity
import com.zalrodor.billing.purchase.SkuPurchase
import com.zalrodor.provider.API
import com.zalrodor.provider.R
import com.zalrodor.provider.model.response.SkuInfo.Status
import com.zalrodor.provider.model.response.getCaption
import example.launchBillingFlow
import example.idle
import example.waitFor
import gateway.PaymentGateway
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SkuDetailsFragmentTest {
    @get:Rule
    val gateway = PaymentGateway()
    private lateinit var launcher: LauncherActivity

    /** A caller's launch of a product's purchase, then of the activity that the SDK started. */
    private fun launch(productId: String) {
        launcher = launchBillingFlow(SkuPurchase(productId))
    }

    private fun fragment(tag: String, parent: Fragment = launcher.supportFragmentManager.fragments[0]): Fragment {
        var found: Fragment? = null
        // Polls until the tagged child fragment exists and has a view, because fragments are added
        // asynchronously after the launch.
        waitFor { found = parent.childFragmentManager.findFragmentByTag(tag)?.takeIf { it.view != null }; found != null }
        return found!!
    }

    private fun header() = fragment("PaymentHeaderFragment")
    private fun form() = fragment("SkuDetailsFragment")
    private fun coupon() = fragment("SkuCouponBottomSheet", form())
    private fun <T : View> Fragment.find(id: Int) = requireView().findViewById<T>(id)!!
    private fun Fragment.gone(id: Int) = find<View>(id).visibility == View.GONE
    private fun Fragment.text(id: Int) = find<TextView>(id).text.toString()
    private fun Fragment.type(id: Int, value: String) = find<EditText>(id).setText(value)
    private fun Fragment.tap(id: Int) = find<View>(id).performClick().also { idle() }
    private fun toastIs(id: Int) = waitFor { ShadowToast.getTextOfLatestToast() == launcher.getString(id) }
    private fun sent(path: String) =
        gateway.seen.filter { it.method == "POST" && path in it.path!! }.map { JSONObject(it.body.clone().readUtf8()) }
    private fun enterCoupon(code: String) = coupon().run { type(R.id.edt_coupon, code); tap(R.id.btn_continue) }

    @Test
    fun buysAProductWithACoupon() {
        launch("gems-100")
        assertEquals("gems-100", header().text(R.id.txt_authority))
        assertTrue(header().text(R.id.txt_amount).startsWith("50,000"))
        assertTrue(form().gone(R.id.edt_email))
        assertEquals("Your name (${Status.required.getCaption()})", form().find<EditText>(R.id.edt_name).hint)
        assertEquals("Mobile number (${Status.optional.getCaption()})", form().find<EditText>(R.id.edt_mobile).hint)

        form().tap(R.id.coupon_layout)
        enterCoupon("GEMS10")
        toastIs(R.string.zp_sdk_coupon_success)
        val was = header().find<TextView>(R.id.txt_discount)
        assertTrue(was.isShown && was.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0 && was.text.toString() == "50,000")
        // The discount is 5,000 off 50,000: the old price stays shown with a strike-through, and
        // the amount becomes 45,000.
        assertTrue(header().text(R.id.txt_amount).startsWith("45,000"))
        assertTrue(form().gone(R.id.coupon_layout))

        form().run { type(R.id.edt_name, "Sara"); type(R.id.edt_mobile, "09120000000"); tap(R.id.btn_continue) }
        // The header shows # and the authority number only once the submit has created an
        // authority.
        waitFor { header().text(R.id.txt_authority).startsWith("#") }
        assertEquals(1, fragment("PaymentMethodsFragment").find<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        val posted = sent("/zarinLink/gems-100").single()
        assertEquals(listOf("Sara", "09120000000", "", "GEMS10"), listOf("name", "mobile", "email", "coupon").map(posted::getString))
        // Takes the authority from the last checkout GET path; for example,
        // /pg/v4/checkout/A…001.json gives A…001. The header shows it with the leading A and zeros
        // trimmed, as #1.
        val authority = gateway.seen.last { "/pg/v4/checkout/A" in it.path!! }.path!!.substringAfterLast('/').removeSuffix(".json")
        assertEquals("#" + authority.trimStart('A', '0'), header().text(R.id.txt_authority))
        val made = OkHttpClient().newCall(Request.Builder().url(API.ZalroDor.AUTHORITY_CHECKOUT(authority)).build())
        assertEquals(45000L, made.execute().use { JSONObject(it.body!!.string()).getLong("amount") }) // price less discount
    }

    @Test
    fun anEmptyRequiredFieldStopsTheSubmit() {
        launch("gems-100")
        form().tap(R.id.btn_continue)
        toastIs(R.string.zp_sdk_sku_payment_provider_name_require_err)
        // With the name in, the submit goes through: only that request reached the gateway.
        form().run { type(R.id.edt_name, "Sara"); tap(R.id.btn_continue) }
        waitFor { header().text(R.id.txt_authority).startsWith("#") }
        assertEquals("Sara", sent("/zarinLink/").single().getString("name"))
    }

    @Test
    fun aRejectedOrEmptyCouponChangesNothing() {
        launch("gems-100")
        val amount = header().text(R.id.txt_amount)
        form().tap(R.id.coupon_layout)
        // An empty code sends no request: the only CouponInquiry recorded below is the one for
        // NOADS20.
        enterCoupon("")
        enterCoupon("NOADS20") // another product's coupon
        toastIs(R.string.zp_sdk_coupon_failure)
        // A refused coupon clears the input and leaves the amount, the hidden old price and the
        // coupon row as they were.
        assertEquals("", coupon().text(R.id.edt_coupon))
        assertEquals(amount, header().text(R.id.txt_amount))
        assertTrue(header().gone(R.id.txt_discount) && !form().gone(R.id.coupon_layout))
        val asked = sent("CouponInquiry").single()
        assertEquals(listOf("gems-100", "NOADS20"), listOf("product_id", "code").map(asked::getString))
    }
}
