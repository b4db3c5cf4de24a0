/*
 * Drops repeated clicks, keeping the last time per listener instance in a shared weak map.
 */
package com.zalrodor.provider.core.view

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/** A click listener that drops the clicks coming within [INTERVAL] ms of the last one it took. */
interface OnClickRateLimitListener : View.OnClickListener {
    fun onClick(v: View?, interval: Int)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[this]
        // Only accepted clicks update the time. With clicks at 1000, 1300 and 1600 ms, the second
        // is dropped (300 < 500) and the third passes (600).
        if (last != null && now - last < INTERVAL) return
        lastClicks[this] = now
        onClick(v, INTERVAL)
    }

    companion object {
        const val INTERVAL = 500
        internal val lastClicks = WeakHashMap<OnClickRateLimitListener, Long>()
    }
}
