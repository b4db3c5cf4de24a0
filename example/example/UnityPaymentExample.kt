/*
 * A Robolectric run of a card payment started the way a Unity game starts it. A server-side
 * request gets an authority, the bridge launches from a host activity, the player taps the first
 * payment method and the pay button, and the page the browser would open is fetched. The helpers
 * share two things: the main looper, which idle advances and waitFor polls, and Robolectric's
 * shadows, which record started activities and logged messages. Their order matters. launchStarted
 * must follow a launch call, chooseMethod needs the launched activity, and visitCardPage needs the
 * method's screen to show its pay button.
 */
package example

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alvato.chikoo.payment.ZalrodorInAppPaymentBridge
import com.unity3d.player.UnityPlayer
import com.zalrodor.LauncherActivity
import com.zalrodor.ZalroDorBillingClient
import com.zalrodor.billing.purchase.Purchase
import com.zalrodor.contract.Contract
import com.zalrodor.provider.API
import com.zalrodor.provider.R
import com.zalrodor.provider.core.ZalroDorCoreProvider
import gateway.PaymentGateway
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * The start: plays only Unity's part (and its server's, which asks the gateway stand-in for an
 * authority), then prints every message that Unity received. Everything between is the project's code.
 */
@RunWith(RobolectricTestRunner::class)
class UnityPaymentExample {
    /**
     * As a JUnit rule it wraps each test, so its setup runs before every HTTP call the test makes
     * and its teardown runs after.
     */
    @get:Rule
    val gateway = PaymentGateway()

    @Test
    fun payByCard() {
        // 25000 is the amount and "100 gems" the description; the returned authority is what a
        // game hands to the bridge.
        val authority = requestAuthority(25000, "100 gems")
        val launcher = launchAsUnity(authority)
        // Position 0 is the first row of the payment methods list, which the next step treats as
        // the card route.
        chooseMethod(launcher, 0)
        visitCardPage(launcher)
        // waitFor fails with "timed out" if no Unity message containing sdkStatus appears within
        // ten seconds.
        waitFor { unityMessages().any { "sdkStatus" in it } }
        println("Unity received:")
        unityMessages().forEach { println("  $it") }
    }
}

/** What a game's server does: asks the gateway for a payment request's authority. */
fun requestAuthority(amount: Long, description: String): String {
    // The keys merchant_id, amount, description and callback_url are the same names
    // DirectlyPurchase serializes.
    val body = JSONObject().put("merchant_id", "sample-store").put("amount", amount).put("description", description)
        .put("callback_url", "https://localhost/game/callback").toString()
    val request = Request.Builder().url(API.ZalroDor.NEW_PAYMENT_REQUEST_URL)
        .post(body.toRequestBody("application/json".toMediaType())).build()
    // use closes the response even if reading fails; a missing body makes !! throw, and a body
    // without an authority key makes getString throw JSONException.
    return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()).getString("authority") }
}

/** Unity's call from a real activity, then the launch of the activity that the SDK started. */
fun launchAsUnity(authority: String): LauncherActivity {
    // hostActivity also sets up the core provider, so the SDK's context exists before the bridge
    // runs.
    val game = hostActivity()
    // The bridge test shows that a null current activity is refused with unity_activity_missing,
    // so it has to be set before the call.
    UnityPlayer.currentActivity = game
    // GameManager becomes the prefix of the messages the bridge logs, as Game does in the bridge
    // test.
    ZalrodorInAppPaymentBridge.startSdkPaymentByAuthority(authority, "GameManager")
    return launchStarted(game)
}

/** A host app's call of the billing flow, then the launch of the activity that the SDK started. */
fun launchBillingFlow(purchase: Purchase, contract: Contract? = null): LauncherActivity {
    val app = hostActivity()
    // setContract takes a non-null contract, so it is called only when one was given; the empty
    // callback ignores the receipt.
    ZalroDorBillingClient.newBuilder(app).apply { if (contract != null) setContract(contract) }.build()
        .launchBillingFlow(purchase) { }
    return launchStarted(app)
}

/** A host app's activity on a device that has started the manifest's providers. */
fun hostActivity(): Activity {
    // Android starts the manifest's providers with the app; Robolectric leaves that to the test.
    Robolectric.setupContentProvider(ZalroDorCoreProvider::class.java)
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    // The device shows the host app's icon beside the merchant's.
    shadowOf(host.packageManager).setApplicationIcon(host.packageName, ColorDrawable(Color.BLUE))
    return host
}

/**
 * idle first lets any start posted to the main looper run. nextStartedActivity then takes the
 * oldest recorded intent off the shadow's queue, so each intent is read once. Building
 * LauncherActivity from that intent passes the billing client's extras on to the sheet.
 */
fun launchStarted(host: Activity): LauncherActivity {
    idle()
    val started: Intent = shadowOf(host).nextStartedActivity
    return Robolectric.buildActivity(LauncherActivity::class.java, started).setup().get()
}

/** A player's tap on a row of the payment methods, once the checkout has listed them. */
fun chooseMethod(launcher: LauncherActivity, position: Int) {
    // Waiting for an adapter and more than position children makes getChildAt(position) non-null;
    // for position 0, at least one row must be laid out.
    val list = waitForView<RecyclerView>(launcher, R.id.recycler_view) { it.adapter != null && it.childCount > position }
    list.getChildAt(position).performClick()
    // Lets the click's posted work run before the caller looks for the next screen.
    idle()
}

/** The browser's visit to the page that the card route opened; returns that page's address. */
fun visitCardPage(launcher: LauncherActivity): String {
    // The pay button must be shown, not just present, so the wait covers the screen that follows
    // the method choice.
    waitForView<View>(launcher, R.id.btn_pay) { it.isShown }.performClick()
    var opened: Intent? = null
    // The card route opens the page by starting an activity, and that intent's data holds the page
    // address.
    waitFor { opened = shadowOf(launcher).nextStartedActivity; opened != null }
    val url = opened!!.data.toString()
    // Fetching the address does what the browser would, so the gateway gets the page request;
    // close frees the response without reading it.
    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().close()
    return url
}

/**
 * ShadowLog keeps every Log call, so this returns all messages logged under the Unity tag, in the
 * order they were logged.
 */
fun unityMessages(): List<String> = ShadowLog.getLogsForTag("Unity").map { it.msg }

/** Runs the main looper, with its clock, until the condition holds; fails after ten seconds. */
fun waitFor(condition: () -> Boolean) {
    // The deadline uses wall time, not the looper's clock, which idle moves ahead 250 ms on every
    // round.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        // The short real sleep gives work on other threads time to finish and post to the main
        // looper.
        Thread.sleep(20)
    }
}

/**
 * idleFor advances the paused main looper's clock by 250 ms and runs every task due in that span,
 * so delayed posts fire.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))

/** Finds a view of the sheet's dialog (or the activity) by id once it meets the condition. */
fun <T : View> waitForView(launcher: LauncherActivity, id: Int, condition: (T) -> Boolean = { true }): T {
    var found: T? = null
    waitFor {
        // A bottom sheet's views live in its dialog's window, not the activity's, so the search
        // goes from each fragment's view up to its root and then down by id.
        found = launcher.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.rootView?.findViewById<T>(id) }
        found?.let(condition) == true
    }
    // waitFor returns only after the condition held on a non-null view, so found is set here.
    return found!!
}
