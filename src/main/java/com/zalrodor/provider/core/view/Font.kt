/*
 * Font choices for ViewPumper and setFont, each holding a ready Typeface.
 */
package com.zalrodor.provider.core.view

import android.graphics.Typeface

/** The SDK's two weights, mapped to the system's typefaces. */
enum class Font(val typeface: Typeface) {
    Bold(Typeface.DEFAULT_BOLD),
    Light(Typeface.create("sans-serif-light", Typeface.NORMAL))
}
