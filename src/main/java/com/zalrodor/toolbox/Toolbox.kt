/*
 * General helpers, compiled into a class named Toolbox so Java calls them as its static methods.
 * They cover fragment swapping, tint clearing, clipboard copy, colors, fonts, visibility and a
 * generic ternary.
 */
@file:JvmName("Toolbox")

package com.zalrodor.toolbox

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zalrodor.provider.core.view.Font

/** Puts the fragment in the container under its class name as tag. */
fun beginTransactionAndCommit(manager: FragmentManager, containerId: Int, fragment: Fragment, addToBackStack: Boolean = false) {
    val tag = fragment.javaClass.simpleName
    // replace drops whatever is in the container; commitAllowingStateLoss avoids the exception
    // after state is saved, but the change may then be lost on restore.
    manager.beginTransaction().replace(containerId, fragment, tag).apply {
        if (addToBackStack) addToBackStack(tag)
    }.commitAllowingStateLoss()
}

fun ImageView.clearTint() {
    imageTintList = null
    clearColorFilter()
}

fun String.copyToClipboard(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, this))
}

fun Context.getCompactColor(id: Int): Int = ContextCompat.getColor(this, id)

fun TextView.setFont(font: Font) {
    typeface = font.typeface
}

fun View.toHidden(isHidden: Boolean) {
    // GONE, not INVISIBLE, so a hidden view takes no layout space.
    visibility = if (isHidden) View.GONE else View.VISIBLE
}

/**
 * Both values are evaluated before the call, unlike in an if expression.
 */
fun <T> ternary(condition: Boolean, ifTrue: T, ifFalse: T): T = if (condition) ifTrue else ifFalse
