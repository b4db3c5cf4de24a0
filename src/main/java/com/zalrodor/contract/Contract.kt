/*
 * A caller-supplied wallet that reaches the sheet as an intent extra, so a subclass, and
 * everything it holds, must be Serializable too.
 */
package com.zalrodor.contract

import com.zalrodor.provider.core.network.methods.Method
import java.io.Serializable

/**
 * A wallet that the SDK's caller hands in: its menu entry, and the requests for its wallet list and
 * for a transfer.
 */
abstract class Contract : Serializable {
    abstract val menu: Menu

    abstract fun getWalletList(): Method?

    abstract fun transfer(index: Int, authority: String): Method?

    /** What the gateway's localization gives for an authority. */
    class Params : Serializable {
        var authority: String? = null
        var callback: String = ""
    }
}
