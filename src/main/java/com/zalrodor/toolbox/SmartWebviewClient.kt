/*
 * Reports the end of a page load once redirects have settled. A URL intercepted while a load is
 * still running is marked as a redirect, so its onPageFinished only clears that mark. A finish
 * with no redirect installs a chrome client. When that client sees progress reach 100, it calls
 * onFinish one second later. The isProgressFinished flag stops later 100% reports from calling it
 * again.
 */
package com.zalrodor.toolbox

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

open class SmartWebviewClient : WebViewClient() {

    private class ChromeClient(private val owner: SmartWebviewClient) : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress >= 100 && !owner.isProgressFinished) {
                ChromeClient.notifyFinished(this.owner, view)
                owner.isProgressFinished = true
            }
        }

        companion object {

            private fun notifyFinished(client: SmartWebviewClient, webView: WebView?) {
                if (webView != null) {
                    // The one-second delay gives the page time to settle before subclasses react.
                    webView.postDelayed({ client.onFinish(webView) }, 1000)
                }
            }
        }
    }

    private var loadingFinished = true

    private var redirect = false

    internal var isProgressFinished = false

    private val chromeClient = ChromeClient(this)

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // A new URL arriving before the last load finished counts as a redirect.
        if (!loadingFinished) {
            redirect = true
        }

        loadingFinished = false
        view.loadUrl(url)
        return true
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        loadingFinished = false
    }

    override fun onPageFinished(view: WebView, url: String) {
        // A redirect's onPageFinished does not count as the real end of loading.
        if (!redirect) {
            loadingFinished = true
        }

        if (loadingFinished && !redirect) {
            view.webChromeClient = chromeClient
        } else {
            redirect = false
        }
    }

    open fun onFinish(webView: WebView) {
        // Override this to do something when the page is finished
    }
}
