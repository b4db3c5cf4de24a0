/*
 * Shows a generic array as a bottom-sheet list and reports the tapped element through
 * selectLiveData. The caller sets title and iconURL, and the base sheet inflates the layout from
 * getLayout and then calls onCreateView, which fills the header and attaches the inner adapter.
 * The adapter creates one VH per row and hands each row back to the subclass's onBind, so a
 * subclass decides only how an item is drawn.
 */
package com.zalrodor.provider.view.bottomSheets.selectableList

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrodor.provider.R
import com.zalrodor.provider.core.view.load
import com.zalrodor.provider.view.adapters.Adapter
import com.zalrodor.provider.view.adapters.OnClickItemListener
import com.zalrodor.provider.view.adapters.ViewHolder
import com.zalrodor.provider.view.bottomSheets.BaseBottomSheet

abstract class ListSelectableItemBottomSheet<T>(private val list: Array<T>) : BaseBottomSheet() {

    // Receives the item the user picked from the list
    val selectLiveData = MutableLiveData<T>()

    override fun getLayout(viewGroup: ViewGroup?): Int {
        return R.layout.bottomsheet_selectable_list
    }

    var iconURL: String? = null
    var title: String? = null

    override fun onCreateView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        view.findViewById<TextView>(R.id.txt_header).text = title
        // iconURL must be assigned before the view is created, because a null value makes the
        // non-null assertion throw here.
        view.findViewById<ImageView>(R.id.img).load(iconURL!!, true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.onClickItemListener = object : OnClickItemListener<T> {
            override fun onClick(item: T, v: View, position: Int) {
                // postValue hands the item to observers through the main thread, so it works from
                // any thread, and dismissAllowingStateLoss closes the sheet even if its state was
                // already saved.
                selectLiveData.postValue(item)
                dismissAllowingStateLoss()
            }
        }
        recyclerView.adapter = adapter
    }

    val adapter = ListAdapter(list)

    /**
     * Called for each bound row with that row's holder, so that subclasses can fill txtName,
     * txtDescription and img from the item.
     */
    abstract fun onBind(vh: ListAdapter.VH, item: T)

    inner class ListAdapter(array: Array<T>) : Adapter<T, ListAdapter.VH>(array) {

        override fun getLayout(): Int = R.layout.item_selectable_list

        override fun onCreateVH(view: View, parent: ViewGroup, viewType: Int): VH {
            return VH(view)
        }

        override fun onBind(vh: VH, item: T, position: Int) {
            this@ListSelectableItemBottomSheet.onBind(vh, item)
        }

        inner class VH(v: View) : ViewHolder(v) {
            val txtName: TextView = v.findViewById(R.id.txt_name)
            val txtDescription: TextView = v.findViewById(R.id.txt_description)
            val img: ImageView = v.findViewById(R.id.img)
        }
    }
}
