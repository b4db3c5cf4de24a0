/*
 * Generic RecyclerView adapter backed by an array, which subclasses complete with a layout, a
 * holder factory and a bind step. onCreateViewHolder inflates getLayout() and hands the view to
 * onCreateVH. onBindViewHolder installs a click listener first and then calls onBind, so a
 * subclass can replace that listener. add, remove and swap each replace the backing array and
 * notify the RecyclerView.
 */
package com.zalrodor.provider.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrodor.provider.core.view.OnClickRateLimitListener

abstract class Adapter<T, VH : RecyclerView.ViewHolder>(private var array: Array<T>) : RecyclerView.Adapter<VH>(),
    IArrayAdapter<T> {

    abstract fun onCreateVH(view: View, parent: ViewGroup, viewType: Int): VH
    abstract fun onBind(vh: VH, item: T, position: Int)
    abstract fun getLayout(): Int

    var onClickItemListener: OnClickItemListener<T>? = null

    override fun add(t: T) {
        // += builds a new array one element longer, so the new item sits at the last index, which
        // is the position notified.
        array += t
        notifyItemInserted(array.size - 1)
    }

    override fun getItemCount() = array.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = array[position]
        // Forwards to onClickItemListener after a 200 ms delay, using the item and position
        // captured when the row was bound.
        holder.itemView.setOnClickListener(object : OnClickRateLimitListener {
            override fun onClick(view: View?, limit: Int) {
                if (view == null) {
                    return
                }
                view.postDelayed({
                    onClickItemListener?.onClick(item, holder.itemView, position)
                }, 200)
            }
        })
        this.onBind(holder, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(getLayout(), parent, false)
        return onCreateVH(view, parent, viewType)
    }

    // Drops only the first element equal to t.
    override fun remove(t: T) {
        val temp = ArrayList<T>()
        var isFinded = false
        array.forEach {
            if (!isFinded && t == it) {
                isFinded = true
            } else {
                temp.add(it)
            }
        }
        // A zero-length copy of the old array gives toArray the runtime element type. For example,
        // removing 2 from [1,2,3,2] leaves [1,3,2].
        array = temp.toArray(array.copyOf(0)) as Array<T>
        notifyDataSetChanged()
    }

    override fun swap(array: Array<T>) {
        // The given array itself becomes the backing store, so later changes made through add or
        // remove replace it rather than change it.
        this.array = array
        notifyDataSetChanged()
    }
}
