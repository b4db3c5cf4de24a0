/*
 * Base holder that calls ViewPumper.pump with Font.Bold on each item view when the holder is
 * created, so every subclass gets it.
 */
package com.zalrodor.provider.view.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrodor.provider.core.view.Font
import com.zalrodor.provider.core.view.ViewPumper

open class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    init {
        ViewPumper.pump(v, Font.Bold)
    }
}
