package com.zalrodor.contract

import android.graphics.Color
import com.zalrodor.provider.core.model.Model

/**
 * An empty color makes substring throw inside runCatching, so getColor() returns null.
 */
data class Wallet(
    val walletId: Int,
    val name: String,
    val symbol: String,
    private val color: String,
    val balance: Float,
) : Model() {
    // Parsed color value, or null if the raw color can't be parsed
    fun getColor() =
        runCatching { Color.parseColor(if (color.substring(0, 1) != "#") "#$color" else color) }
            .getOrNull()
}
