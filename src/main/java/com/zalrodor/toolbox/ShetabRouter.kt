/*
 * Sends a payment response to one of three destinations. The response's endpoint, token, params,
 * OTP and authority are turned into one URI, and its scheme picks the target. A "zmpg" URI goes to
 * the in-app payment gateway activity when that class can be loaded and resolved. An "https" URI
 * opens in a browser view intent that carries custom tab extras. Any other case opens a fixed
 * StartPay page built from the authority.
 */
package com.zalrodor.toolbox

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.zalrodor.provider.model.response.ShetabResponse

class ShetabRouter(private val context: FragmentActivity) {

    companion object {
        private const val TOKEN_KEY = "token"
        private const val PARAMS_KEY = "params"
        private const val OTP_KEY = "otp"
        private const val AUTHORITY_KEY = "authority"

        const val MPG_COMPONENT_NAME = "com.zalrodor.provider.mpg.MobilePaymentGatewayActivity"
    }

    /**
     * Class.forName throws when the gateway class is not on the classpath, so the catch reports
     * false instead of crashing.
     */
    private val hasMpg: Boolean
        get() = try {
            this.mpgIntent
                .resolveActivityInfo(this.context.packageManager, 0) != null
        } catch (e: Exception) {
            false
        }

    private val mpgIntent: Intent
        get() = Intent(this.context, Class.forName(MPG_COMPONENT_NAME))

    public fun apply(response: ShetabResponse) {
        val uriBuilder = Uri.parse(response.endpoint).buildUpon()
        uriBuilder.appendQueryParameter(ShetabRouter.TOKEN_KEY, response.params?.token)
        uriBuilder.appendQueryParameter(ShetabRouter.PARAMS_KEY, response.params?.params)
        uriBuilder.appendQueryParameter(ShetabRouter.OTP_KEY, response.params?.harim)
        uriBuilder.appendQueryParameter(ShetabRouter.AUTHORITY_KEY, response.authority)
        val uri = uriBuilder.build()
        // A "zmpg" URI without the gateway fails this check and also fails the https check, so it
        // falls through to the StartPay fallback.
        if (this.hasMpg && uri.scheme == "zmpg") {
            val mpg = this.mpgIntent
            mpg.data = uri
            // The caller's activity gets the gateway's result in onActivityResult under request
            // code 1002.
            this.context.startActivityForResult(mpg, 1002)
        } else if (uri.scheme == "https") {
            val customTabsIntent = Intent(Intent.ACTION_VIEW)
            val extras = Bundle()
            // Putting the session extra, even with a null binder, is what marks this VIEW intent
            // as a custom tab request.
            extras.putBinder("android.support.customtabs.extra.SESSION", null)
            customTabsIntent.putExtras(extras)
            customTabsIntent.putExtra(
                "android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS",
                true
            )
            customTabsIntent.setData(uri)
            this.context.startActivity(customTabsIntent, null)
        } else {
            val customTabsIntent = Intent(Intent.ACTION_VIEW)
            val extras = Bundle()
            extras.putBinder("android.support.customtabs.extra.SESSION", null)
            customTabsIntent.putExtras(extras)
            customTabsIntent.putExtra(
                "android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS",
                true
            )
            // The endpoint is ignored here, and only the authority decides the page, for example
            // authority "A1" opens StartPay/A1.
            customTabsIntent.setData(Uri.parse("https://next.zalrodor.com/pg/StartPay/" + response.authority))
            this.context.startActivity(customTabsIntent, null)
        }
    }
}
