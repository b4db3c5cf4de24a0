/*
 * A button view built in code. A centered label and a centered spinner share one FrameLayout, and
 * only one of them is visible at a time.
 */
package com.zalrodor.provider.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zalrodor.toolbox.toHidden

/** A button whose text gives way to a spinner while its work runs. Its text is android:text. */
class ButtonProgress(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val label = TextView(context)
    private val progress = ProgressBar(context)

    init {
        // Index 0 is the only requested attribute, android:text; recycle returns the typed array
        // for reuse.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            label.text = getText(0)
            recycle()
        }
        label.gravity = Gravity.CENTER
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The spinner starts hidden, so the label shows until startProgress is called.
        progress.toHidden(true)
        isClickable = true
    }

    fun setProgressVisibility(isVisible: Boolean) {
        progress.toHidden(!isVisible)
        // Both use GONE, so the hidden child takes no space.
        label.toHidden(isVisible)
    }

    fun startProgress() = setProgressVisibility(true)

    fun stopProgress() = setProgressVisibility(false)
}
