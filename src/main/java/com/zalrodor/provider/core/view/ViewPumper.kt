/*
 * Walks a view tree recursively; TextView subclasses such as buttons get the font, and other views
 * that are not groups are skipped.
 */
package com.zalrodor.provider.core.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalrodor.toolbox.setFont

/** Sets a font on every text view in a view tree. */
object ViewPumper {
    fun pump(view: View, font: Font) {
        when (view) {
            is TextView -> view.setFont(font)
            is ViewGroup -> for (i in 0 until view.childCount) pump(view.getChildAt(i), font)
        }
    }
}
