// Stand-in for the payment gateway (a billing service that can't be had here): a MockWebServer on 127.0.0.1:443 that
// answers the SDK's own URLs from what is sent and from gateway.json. Payments stay unpaid unless a test calls markPaid.
package gateway

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class PaymentGateway : ExternalResource() {
    private class Payment(val authority: String, val amount: Long, val description: String, val merchant: JSONObject,
                          val redirect: String, val trace: String, val since: Long = System.currentTimeMillis()) {
        var token = ""
        var refId = ""
    }

    private val data = JSONObject(javaClass.getResourceAsStream("/gateway.json")!!.reader().use { it.readText() })
    private val server = MockWebServer().also {
        it.dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = route(request) }
    }
    private val payments = HashMap<String, Payment>()
    private val paid = HashSet<String>()
    private val sockets = HashMap<String, WebSocket>()
    private val random = SecureRandom()
    private var count = 0L
    private val recorded = CopyOnWriteArrayList<RecordedRequest>()

    /** Seconds that a new authority has before it expires; the data file gives the default. */
    var remainingTime = data.getLong("remaining_time")

    /** Every request answered, in order; read a body with `body.clone().readUtf8()`. */
    val seen: List<RecordedRequest> get() = recorded

    override fun before() = start()

    override fun after() = shutdown()

    fun start() {
        val pass = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File("target/gateway/gateway.p12").inputStream().use { load(it, pass) } }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pass) }.keyManagers
        server.useHttps(SSLContext.getInstance("TLS").apply { init(managers, null, null) }.socketFactory, false)
        server.start(InetAddress.getByName("127.0.0.1"), 443)
    }

    fun shutdown() {
        synchronized(this) { sockets.values.forEach { it.close(1001, null) } }
        server.shutdown()
    }

    /** Only this makes a payment paid; settling or verifying an authority not marked here answers NOK. */
    @Synchronized
    fun markPaid(authority: String) {
        paid += authority
    }

    @Synchronized
    private fun route(request: RecordedRequest): MockResponse {
        recorded += request
        val url = "https://localhost${request.path}".toHttpUrl()
        val host = (request.getHeader(":authority") ?: request.getHeader("Host"))?.substringBefore(':') ?: "localhost"
        val body = runCatching { JSONObject(request.body.clone().readUtf8()) }.getOrDefault(JSONObject())
        val s = url.pathSegments
        val last = s.last().removeSuffix(".json")
        val post = request.method == "POST"
        return when (if (s.size > 1) s.dropLast(1).joinToString("/") else "") {
            "pg" -> if (request.getHeader("Upgrade").equals("websocket", true)) track(last) else notFound()
            "pg/v4/payment" -> when {
                post && last == "request" -> create(body.optLong("amount"), body.str("description").orEmpty(),
                        data.getJSONObject("merchant"), body.str("callback_url").orEmpty())
                post && last == "verify" -> find(body.str("authority")) { ok(receipt(it, "shetab")) }
                else -> notFound()
            }
            "pg/v4/checkout" -> when {
                post && last == "payByCard" -> find(body.str("authority")) { payByCard(it, host, body.str("card_id")) }
                post && last == "CouponInquiry" -> discount(body.str("product_id"), body.str("code"))
                        ?.let { ok(JSONObject().put("meta", JSONObject().put("discount_amount", it))) }
                        ?: fail(404, "CouponInvalid", "This coupon is not valid for this product.")
                post && last == "VerificationMpg" -> find(body.str("session_id")) { ok(receipt(it, "shetab")) }
                !post -> find(last) { checkout(it) }
                else -> notFound()
            }
            "pg/card" -> find(last) { p ->
                if (p.token.isEmpty() || url.queryParameter("token") != p.token)
                    fail(403, "InvalidToken", "This card page link is not valid for the payment.")
                else settle(p, "shetab").let { r ->
                    MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                            .setBody("<html><body><h1>${r.getString("message")}</h1><p>${p.authority}</p></body></html>")
                }
            }
            "pg/StartPay/${s.getOrNull(2)}" -> find(s[2]) { p ->
                ok(JSONObject().put("params", JSONObject().put("authority", p.authority)
                        .put("callback", "https://$host/pg/contract/verify/${p.authority}")))
            }
            "pg/contract/verify" -> find(last) { ok(settle(it, "contract")) }
            "api/v4/zarinLink" -> product(last)?.let { if (post) skuAuthority(last, it, body) else ok(it) }
                    ?: fail(404, "ProductNotFound", "There is no product with the id $last.")
            "contract" -> when (last) {
                "wallets" -> ok(data.getJSONArray("wallets"))
                "transfer" -> transfer(url.queryParameter("wallet")?.toIntOrNull(), url.queryParameter("authority"))
                else -> notFound()
            }
            else -> notFound()
        }
    }

    private fun create(amount: Long, description: String, merchant: JSONObject, redirect: String): MockResponse {
        if (amount <= 0) return fail(400, "ValidationException", "The amount is missing or is not a positive number.")
        val authority = "A" + (++count).toString().padStart(35, '0')
        payments[authority] = Payment(authority, amount, description, merchant, redirect, hex(16))
        return ok(JSONObject().put("authority", authority).put("code", 100))
    }

    private fun checkout(p: Payment) = ok(JSONObject().put("amount", p.amount).put("description", p.description)
            .put("remaining_time", maxOf(0L, remainingTime - (System.currentTimeMillis() - p.since) / 1000))
            .put("type", "authority").put("merchant_info", p.merchant).put("tracing_key", p.trace)
            .put("payment_methods", data.getJSONArray("payment_methods")))

    private fun payByCard(p: Payment, host: String, card: String?): MockResponse {
        p.token = hex(16)
        val params = Base64.getUrlEncoder().withoutPadding().encodeToString("card_id=$card&amount=${p.amount}".toByteArray())
        return ok(JSONObject().put("endpoint", "https://$host/pg/card/${p.authority}").put("params",
                JSONObject().put("token", p.token).put("params", params).put("otp", digits(6))))
    }

    private fun skuAuthority(id: String, product: JSONObject, body: JSONObject): MockResponse {
        val fields = product.getJSONObject("required_fields")
        fields.keys().forEach {
            if (fields.getJSONObject(it).getString("status") == "required" && body.str(it).isNullOrBlank())
                return fail(400, "ValidationException", "The field $it is required for this product.")
        }
        val off = body.str("coupon")?.let { discount(id, it) ?: return fail(404, "CouponInvalid", "This coupon is not valid for this product.") }
        return create(product.getLong("price") - (off ?: 0), product.getString("description"), product.getJSONObject("merchant"), "")
    }

    private fun transfer(walletId: Int?, authority: String?): MockResponse {
        val wallets = data.getJSONArray("wallets")
        val wallet = (0 until wallets.length()).map { wallets.getJSONObject(it) }.firstOrNull { it.getInt("walletId") == walletId }
        val p = payments[authority ?: ""]
        if (wallet == null || p == null) return fail(404, "NotFound", "The wallet or the authority is not known.")
        return ok(JSONObject().put("ok", true).put("wallet", walletId).put("authority", p.authority).put("amount", p.amount))
    }

    /** Makes the receipt and sends it on the authority's tracking socket, if one is open. */
    private fun settle(p: Payment, provider: String) = receipt(p, provider).also { sockets[p.trace]?.send(it.toString()) }

    private fun receipt(p: Payment, provider: String): JSONObject {
        val done = p.authority in paid
        if (done && p.refId.isEmpty()) p.refId = digits(10)
        return JSONObject().put("provider", provider).put("status", if (done) "OK" else "NOK")
                .put("message", if (done) "The payment was successful." else "The payment was not completed.")
                .put("description", p.description).put("authority", p.authority).put("amount", p.amount)
                .put("date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
                .put("ref_id", if (done) p.refId else "").put("redirect_url", p.redirect)
    }

    private fun track(key: String): MockResponse =
            if (payments.values.none { it.trace == key }) notFound() else MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(this@PaymentGateway) { sockets[key] = webSocket }
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(code, null) }
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = forget(key, webSocket)
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget(key, webSocket)
            })

    private fun forget(key: String, webSocket: WebSocket) = synchronized(this) { sockets.remove(key, webSocket); Unit }

    private fun product(id: String) = data.getJSONObject("products").optJSONObject(id)
            ?.let { JSONObject(it.toString()).put("merchant", data.getJSONObject("merchant")) }

    private fun discount(product: String?, code: String?): Long? {
        val coupons = data.getJSONArray("coupons")
        return (0 until coupons.length()).map { coupons.getJSONObject(it) }
                .firstOrNull { it.getString("product") == product && it.getString("code") == code }?.getLong("discount")
    }

    private fun find(authority: String?, answer: (Payment) -> MockResponse) = payments[authority ?: ""]?.let(answer)
            ?: fail(404, "TransactionInvalidSession", "There is no payment session for the authority \"${authority.orEmpty()}\".")

    private fun JSONObject.str(key: String) = optString(key).takeUnless { it.isEmpty() || it == "null" }

    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun digits(n: Int) = (1..n).joinToString("") { random.nextInt(10).toString() }

    private fun ok(json: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString())

    private fun notFound() = fail(404, "NotFound", "There is nothing at this address.")

    private fun fail(code: Int, type: String, message: String) = ok(JSONObject().put("meta",
            JSONObject().put("error_type", type).put("error_message", message))).setResponseCode(code)
}
